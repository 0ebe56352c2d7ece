/*
 * Describes one cover image by its width, height and URL.
 */
package feed.model

data class Cover(
    val width: Int,
    val height: Int,
    val url: String,
)
