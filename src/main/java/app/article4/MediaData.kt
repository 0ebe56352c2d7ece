package app.article4

/**
 * Media details where every field may be null when unknown.
 */
data class MediaData(
    val mediaId: String?,
    val mediaType: String?,
    val mediaTitle: String?,
    val articleUrl: String?
)

/** The tracker's and the article's name for the media details of a player update. */
typealias MediaDataEvent = MediaData
