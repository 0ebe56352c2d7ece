/*
 * A title string resource paired with a URL, used as item subtitles.
 */
package app.settings.items

data class DescriptionWithLink(
    val titleId: Int,
    val url: String,
)
