package webplayer

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import app.connectivity.CoroutineScopes
import app.events.MediaPlayerEventData
import app.events.MediaPlayerState
import app.player.session.PlaybackSession
import app.player.session.StartAudio
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import consent.ConsentManager
import kotlinx.coroutines.flow.MutableStateFlow
import player.AudioPlayerView

/*
 * Stand-in for the web audio player library: a media3 player whose audio plays in the web player's page,
 * driven through a JS bridge. The page (the player's CDN) can't be had here, so this player keeps the
 * queue, play/pause and position state itself and its bridge keeps the messages it would post to the page (and
 * the current track the page would report for them).
 */

/** A message to the web player's page: the player's theme changed. */
data class ThemeChangedMessage(val theme: String)

/**
 * The bridge to the web player's page; holds the messages sent to it, in order. In place of the page's own media
 * events, [currentTrack] follows them: the audio a start names (loading), paused by a pause, none once dismissed.
 */
class WebPlayerBridge(private val currentTrack: MutableStateFlow<MediaPlayerEventData?>) {
    val sent = mutableListOf<Any>()

    fun send(message: Any) {
        sent += message
        currentTrack.value = when (message) {
            is StartAudio -> message.event.let {
                MediaPlayerEventData(MediaPlayerState.Loading, mediaId = it.mediaId, mediaUrl = it.mediaUrl, mediaTitle = it.title,
                    thumbnailUrl = it.thumbnailUrl, currentTime = it.elapsedTime, duration = it.duration)
            }
            PlaybackSession.Command.Pause -> currentTrack.value?.copy(state = MediaPlayerState.Paused)
            PlaybackSession.Command.Dismiss -> null
            else -> currentTrack.value
        }
    }
}

class WebviewPlayer(
    val context: Context?,
    val configId: String?,
    val scopeProvider: CoroutineScopes,
    val consentsProvider: ConsentManager,
) : SimpleBasePlayer(Looper.getMainLooper()) {

    /** The theme the page was last told; null until one is set. */
    var playerTheme: String? = null

    /** The page's current track as its media events tell it (the web player's current media event); null with none. */
    val currentTrack = MutableStateFlow<MediaPlayerEventData?>(null)

    /** Null once the player is released. */
    var bridge: WebPlayerBridge? = WebPlayerBridge(currentTrack)

    /** The player's page on screen, made on first use. */
    val view: AudioPlayerView by lazy { AudioPlayerView(MutableContextWrapper(requireNotNull(context))) }

    private var state = State.Builder()
        .setAvailableCommands(
            Player.Commands.Builder().addAll(
                Player.COMMAND_PLAY_PAUSE, Player.COMMAND_PREPARE, Player.COMMAND_STOP, Player.COMMAND_RELEASE,
                Player.COMMAND_SET_MEDIA_ITEM, Player.COMMAND_CHANGE_MEDIA_ITEMS, Player.COMMAND_GET_TIMELINE,
                Player.COMMAND_GET_CURRENT_MEDIA_ITEM, Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
            ).build(),
        )
        .build()

    override fun getState(): State = state

    private fun update(block: State.Builder.() -> Unit): ListenableFuture<*> {
        state = state.buildUpon().apply(block).build()
        return Futures.immediateVoidFuture()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean) = update {
        setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
    }

    override fun handlePrepare() = update {
        setPlaybackState(if (state.playlist.isEmpty()) Player.STATE_ENDED else Player.STATE_READY)
    }

    override fun handleStop() = update {
        setPlaybackState(Player.STATE_IDLE)
        setPlayWhenReady(false, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
    }

    override fun handleRelease(): ListenableFuture<*> {
        bridge = null
        return handleStop()
    }

    override fun handleSetMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long) =
        update {
            setPlaylist(mediaItems.map { MediaItemData.Builder(it.mediaId).setMediaItem(it).build() })
            setCurrentMediaItemIndex(if (mediaItems.isEmpty()) 0 else maxOf(startIndex, 0))
            setContentPositionMs(maxOf(startPositionMs, 0L))
        }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int) = update {
        setCurrentMediaItemIndex(mediaItemIndex)
        setContentPositionMs(positionMs)
    }

}
