package app.web

/**
 * What a web view loads: a url with the extra HTTP headers sent with it, or nothing of its own (a
 * restored state whose web view navigates itself).
 */
sealed class WebContent {
    data class Url(val url: String, val additionalHttpHeaders: Map<String, String> = emptyMap()) : WebContent()
    data object NavigatorOnly : WebContent()
}
