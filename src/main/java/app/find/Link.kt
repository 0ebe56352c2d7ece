/*
 * Pairs a display label with a URL; neither may be null.
 */
package app.find

data class Link(
    val label: String,
    val url: String,
)
