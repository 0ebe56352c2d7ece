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
