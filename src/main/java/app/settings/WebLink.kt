package app.settings

/**
 * A link given by its URL.
 */
data class WebLink(
    val url: String,
) : UiEvent
