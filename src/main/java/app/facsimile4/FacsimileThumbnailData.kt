/*
 * One thumbnail's product name, optional date, nullable covers, download progress and downloaded
 * flag.
 */
package app.facsimile4

import app.collections.ItemList

data class FacsimileThumbnailData constructor(
    val productName: String,
    val date: String?,
    val covers: ItemList<CoverImage?>,
    val downloadProgress: Float?,
    val downloaded: Boolean,
)
