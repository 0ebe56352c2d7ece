/*
 * Reacts to player callbacks for AudioAnalytics. Each non-null media item transition releases the
 * previous session. It then builds a PlayerAnalyticsTracker fed by a new StateListener and
 * registers both as analytics listeners on the player. Playing state changes start the current
 * tracker or stop its collection. Any failure while building a session is logged, not thrown.
 */
package audio.analytics

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.player.analytics.PlayerAnalyticsTracker
import facsimile.FacsimileError
import playback.PlaybackItem
import playback.StateListener
import spec.Kind

class SessionListener(
    private val owner: AudioAnalytics,
) : Player.Listener {

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

        if (mediaItem == null) return

        // Releasing first detaches the previous tracker even if building the new session fails
        // below.
        owner.release()

        try {
            startSession(owner, mediaItem)
        } catch (error: Throwable) {
            owner.logger.error(FacsimileError("Failed to initialize Logger", error))
        }
    }

    override fun onIsPlayingChanged(active: Boolean) {
        if (active) owner.session?.start(owner.player)
        else {
            owner.session?.stopCollecting()
        }
    }

    // Builds a new tracker for the media item and registers it with the player
    private fun startSession(owner: AudioAnalytics, mediaItem: MediaItem) {

        // Throws NullPointerException while the specification has not loaded.
        // onMediaItemTransition catches it and logs it.
        val spec = owner.specification!!

        val metadata = mediaItem.mediaMetadata

        // Media types other than podcast episodes and radio stations are tracked as unknown.
        val kind = when (metadata.mediaType) {
            MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE -> Kind.AUDIO_PODCAST
            MediaMetadata.MEDIA_TYPE_RADIO_STATION -> Kind.AUDIO_WEBRADIO
            else -> Kind.UNKNOWN
        }

        // A missing bundle or key gives an empty map. A value that is not a map fails the cast,
        // and getOrThrow rethrows that failure, which aborts the session.
        val extras: Map<String, Any> = runCatching {
            @Suppress("UNCHECKED_CAST")
            metadata.extras?.getSerializable("key_passthrough_vars") as Map<String, Any>? ?: emptyMap()
        }.getOrThrow()

        // A null title becomes an empty string.
        val playbackItem = PlaybackItem(
            passthrough = extras,
            title = metadata.title?.toString() ?: "",
            specification = spec,
            kind = kind,
            id = mediaItem.mediaId,
        )

        val stateListener = StateListener()
        owner.stateListener = stateListener

        // The speed is captured once at session start, for example 1.5 when playing at 1.5x.
        val playbackSpeed = owner.player.playbackParameters.speed

        val tracker = PlayerAnalyticsTracker(
            player = playbackItem,
            playerDataSource = stateListener,
            analyticsDataProvider = owner.analyticsDataProvider,
            trickplaySpeed = playbackSpeed,
            analyticsEventDispatcher = owner.logger,
        )
        owner.session = tracker

        // The state listener is registered before the tracker that reads from it.
        owner.player.addAnalyticsListener(stateListener)
        owner.player.addAnalyticsListener(tracker)
    }
}
