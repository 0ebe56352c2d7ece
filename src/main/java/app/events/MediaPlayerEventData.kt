package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Only state is required, under the page's names (PLAYING ...). Missing currentTime, duration and
 * playbackSpeed decode to 0.0, 0.0 and 1.0.
 */
@Serializable
data class MediaPlayerEventData(
    val state: @Serializable(with = MediaPlayerStateSerializer::class) MediaPlayerState,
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

/** MediaPlayerState's own serializer (its serial names PAUSED ... EXIT_FULLSCREEN), for the Kotlin classes that hold one. */
@Suppress("UNCHECKED_CAST")
internal object MediaPlayerStateSerializer : KSerializer<MediaPlayerState> by (MediaPlayerState.serializer() as KSerializer<MediaPlayerState>)
