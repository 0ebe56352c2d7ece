/*
 * Holds the product name, date text and image for one edition thumbnail.
 */
package app.edition

import app.ui3.ImageData

data class EditionThumbnailData(
    val productName: String,
    val date: String,
    val imageData: ImageData
)
