/*
 * Describes one facsimile issue: product, publish time in millis, covers, optional URLs and
 * download state.
 */
package feed.model

data class FacsimileInfo(
    val uuid: String,
    val productId: String,
    val productName: String,
    val publishedAtMillis: Long,
    val skipPaywall: Boolean,
    val covers: Covers,
    val readingUrl: String?,
    val paywallUrl: String?,
    val downloaded: Boolean,
    val downloadProgress: Float?,
)
