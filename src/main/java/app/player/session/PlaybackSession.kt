package app.player.session

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.children
import app.di2.AppComponent2
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import app.events.MediaPlayerEventData
import app.events.StartAudioMiniPlayerEvent
import androidx.media3.session.MediaController
import kotlinx.coroutines.launch
import player.AudioPlayerView
import webplayer.WebviewPlayer

/**
 * The web audio player's controller on screen: follows the player the web player's media service publishes
 * (the graph's binding 81, [ThemeManager.activePlayer]) as a [ViewState] with the player's current track, and sends the player's page its
 * commands.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PlaybackSession(
	val context: Context,
	val scope: CoroutineScope,
) {
	/** The player's page is told these over its bridge. */
	sealed interface Command {
		data object Pause : Command

		/** Closes the player. */
		data object Dismiss : Command
	}

	val repository: ThemeManager =
		EntryPoints.get(context.applicationContext, AppComponent2::class.java).remoteEventReporter.get()

	private val minimized = MutableStateFlow(false)

	/** The controller connected to the web player's media service, once a command has started it. */
	var controller: MediaController? = null
		private set

	init {
		// The controller is released with the session's scope.
		scope.coroutineContext[Job]?.invokeOnCompletion {
			controller?.release()
			controller = null
		}
	}

	/** Idle while no player is published, else the player's view, expanded until [minimize]. */
	val state: StateFlow<ViewState> = repository.activePlayer
		.transformLatest { player ->
			if (player == null) {
				emit(IdleState(null))
			} else {
				val view = (player as WebviewPlayer).view
				// Each published player starts expanded.
				minimized.value = false
				// with the player's current track as its latest media event
				combine(minimized, player.currentTrack) { isMinimized, track -> ActiveState(view, isMinimized, track) }
					.collect { emit(it) }
			}
		}
		.stateIn(scope, SharingStarted.Eagerly, IdleState(null))

	/** The player's latest media event, each change once. */
	val items: Flow<MediaPlayerEventData?> = state.map { it.latestMediaPlayerEventData }.distinctUntilChanged()

	private val activePlayer: WebviewPlayer?
		get() = repository.activePlayer.value as WebviewPlayer?

	fun minimize() {
		minimized.value = true
	}

	/**
	 * Sends [command]'s command to the active player. Without a connected [controller], one connects to the web
	 * player's media service first, which starts the service and so publishes its player; nothing is sent without
	 * a player or once it is released.
	 */
	fun sendCommand(command: () -> Command) {
		scope.launch {
			if (controller?.isConnected != true) {
				connectController(scope, this@PlaybackSession) {
					controller?.release()
					controller = it
				}
			}
			activePlayer?.bridge?.send(command())
		}
	}

	/** The command that plays an article's audio [event]. */
	internal fun startCommand(event: StartAudioMiniPlayerEvent): Command =
		StartAudio(event, PlayRequestMetaData(event.freeWheelSite, event.userRole, event.googleAnalyticsId))

	fun dismissCurrent(): Boolean {
		// The active playback can be absent or already released, and then there is nothing to
		// dismiss.
		val player = activePlayer
		return if (player != null && player.bridge != null) {
			player.bridge?.send(Command.Dismiss)
			true
		} else {
			false
		}
	}

	/**
	 * The player's container left the screen: the player is dismissed, and its view is handed back to the
	 * session's context before it is detached.
	 */
	fun onViewReleased(view: FrameLayout) {
		dismissCurrent()
		val audioPlayerView = view.children.firstOrNull() as? AudioPlayerView
		audioPlayerView?.contextWrapper?.setBaseContext(context)
		view.removeAllViews()
	}
}

/** The page's command that plays an article's audio [event], with its request's metadata. */
internal data class StartAudio(val event: StartAudioMiniPlayerEvent, val metaData: PlayRequestMetaData) : PlaybackSession.Command

/**
 * The home screen's session: on the application's context (the player's view returns to it when its container is
 * released, so no activity is kept) and the composition's scope.
 */
@Composable
fun rememberPlaybackSession(): PlaybackSession {
	val context = LocalContext.current.applicationContext
	val scope = rememberCoroutineScope()
	return remember { PlaybackSession(context, scope) }
}
