package app.analytics

/** A part of a screen that a navigation action shows or hides. */
enum class UiElement {
    TopNavigation,
}
