package app.home.ui

/**
 * Data class representing a single image in the gallery.
 *
 * @param url The URL of the image to display.
 * @param caption The caption text for the image (can be empty).
 * @param photographer The photographer credit text for the image (can be empty).
 */
data class GalleryImageData(
    val url: String,
    val caption: String,
    val photographer: String
) {
    /** Whether the caption or the photographer text is non-empty. */
    val hasCaptions = caption.isNotEmpty() || photographer.isNotEmpty()
}
