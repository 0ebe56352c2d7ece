/*
 * Holds an image's size and URL; aspectRatio divides width by height, so 1600 by 900 gives about
 * 1.78.
 */
package app.design.teaser

data class Image(
    val width: Int,
    val height: Int,
    val url: String
) {

    /** Width / height. */
    val aspectRatio: Float
        get() = width.toFloat() / height.toFloat()
}
