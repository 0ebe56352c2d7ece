package app.events

import kotlinx.serialization.Serializable

/**
 * Only state is required. Missing currentTime, duration and playbackSpeed decode to 0.0, 0.0 and
 * 1.0.
 */
@Serializable
data class MediaPlayerEventData(
    val state: MediaPlayerState,
    val assetId: String? = null,
    val mediaId: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val mediaTitle: String? = null,
    val thumbnailUrl: String? = null,
    val currentTime: Double? = 0.0,
    val duration: Double? = 0.0,
    val playbackSpeed: Double? = 1.0,
    val isLive: Boolean? = false
)
