/*
 * Record of a downloaded facsimile: id, title, publish time, cover dimensions, optional product.
 */
package app.facsimile2

data class DownloadedFacsimile(
    val uuid: String,
    val title: String,
    val publishedEpochMillis: Long,
    val coverWidth: Int,
    val coverHeight: Int,
    val productName: String?
)
