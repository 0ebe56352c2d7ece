package app.article4

/** The tracked action of the home screen's app review, sent once the review flow was launched. */
enum class Lifecycle : UiAction { NONE }
