package app.article4

/**
 * Fullscreen action; mediaId may be null, and two null-id actions compare equal.
 */
data class VideoPlayerEnterFullscreen(
    val mediaId: String?,
) : UiAction
