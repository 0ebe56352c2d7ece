package app.article

/** Where a back event on the article screen came from. */
enum class EventSource {
    ARTICLE_RESTORE_DIALOG_BACK,
    COMMENTS_SCREEN,
    SYSTEM_BACK,
}
