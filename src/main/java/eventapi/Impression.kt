/*
 * Holds one impression's fields; id, duration, download URL and campaign id may be null.
 */
package eventapi

class Impression(
    val timestamp: Long,
    val source: String,
    val impressionType: String,
    val id: String?,
    val contentId: Long,
    val duration: Long?,
    val downloadUrl: String?,
    val campaignId: String?
)
