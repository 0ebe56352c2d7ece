package app.home.ui

import kg.d_2

/**
 * Image gallery data.
 *
 * @param preSelectedIndex The index of the image to display when the gallery is first opened.
 * @param images The list of images to be displayed in the gallery.
 */
data class ImageGalleryData(val preSelectedIndex: Int, val images: d_2<GalleryImageData>)
