package app.article4

/**
 * Fullscreen action; mediaId may be null, and two null-id actions compare equal.
 */
data class VideoPlayerEnterFullscreen(
    val mediaId: String?,
) : UiAction

/** The article's and the tracker's name for the fullscreen action. */
typealias VideoPlayerEnterFullscreenEvent = VideoPlayerEnterFullscreen
