/*
 * Record of a stored facsimile; both times are epoch milliseconds, and productName may be null.
 */
package facsimile

data class OfflineFacsimile(
    val uuid: String,
    val title: String,
    val publishedEpochMillis: Long,
    val downloadTimeEpochMillis: Long,
    val coverWidth: Int,
    val coverHeight: Int,
    val productName: String?
)
