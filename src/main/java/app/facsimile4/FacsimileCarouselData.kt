/*
 * Carousel contents: a heading, a show-more label and the thumbnails to display.
 */
package app.facsimile4

import app.collections.ItemList

data class FacsimileCarouselData constructor(
    val heading: String,
    val showMoreText: String,
    val thumbnails: ItemList<FacsimileThumbnailData>,
)
