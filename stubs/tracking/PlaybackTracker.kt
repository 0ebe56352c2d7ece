package tracking

import android.content.Context
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import logging.LogTag

/*
 * Stand-in for the audio logger SDK's playback tracker and its settings (the SDK and its logging server,
 * settings.configUrl, can't be had here). The tracker listens to the player and keeps, per event, the kind, the
 * current item's id and the position in seconds; it sends nothing.
 */

enum class ClientPlatform { AndroidSupla }

class DeviceInfo(context: Context) {
    val model: String = Build.MODEL ?: ""
    val packageName: String = context.packageName
}

class ContextHelper(val context: Context)

class ScopeHolder {
    lateinit var scope: CoroutineScope
}

class LoggerSettings {
    var platform: ClientPlatform? = null
    var deviceInfo: DeviceInfo? = null
    var configUrl: String? = null
    var httpClient: HttpClient? = null
}

class PlaybackTracker(
    val settings: LoggerSettings,
    val contextHelper: ContextHelper,
    val connectivity: Flow<Boolean>,
    val player: Player,
    scopeHolder: ScopeHolder,
) {
    val scope: CoroutineScope = scopeHolder.scope

    /** The events logged so far: kind, item id, position in seconds. */
    val events = mutableListOf<Triple<String, String, Long>>()

    val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            if (mediaItem != null) log("start")
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) = log(if (isPlaying) "play" else "pause")

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) log("end")
        }
    }

    init {
        player.addListener(playerListener)
    }

    private fun log(kind: String) {
        val id = player.currentMediaItem?.mediaId ?: ""
        events += Triple(kind, id, player.currentPosition / 1000)
        LogTag.i("PlaybackTracker", "$kind $id")
    }

    fun release() {
        events.clear()
    }
}
