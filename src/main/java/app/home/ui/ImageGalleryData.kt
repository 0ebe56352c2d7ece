package app.home.ui

import kotlinx.collections.immutable.ImmutableList

/**
 * Image gallery data.
 *
 * @param preSelectedIndex The index of the image to display when the gallery is first opened.
 * @param images The list of images to be displayed in the gallery.
 */
data class ImageGalleryData(val preSelectedIndex: Int, val images: ImmutableList<GalleryImageData>)
