package app.playback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.audio.AudioPlayer
import app.audio2.PlaybackStatus
import app.audio2.Stop
import audio.player.NextControl
import audio.player.PauseControl
import audio.player.PlayControl
import audio.player.PlayerControl
import audio.player.PreviousControl
import fi.fenravo.ink.R

/** The statuses in which the native player has an item to show. */
private val shownStatuses = setOf(PlaybackStatus.Buffering, PlaybackStatus.Playing, PlaybackStatus.Paused, PlaybackStatus.Ended)

/**
 * The native audio player's (read-aloud, podcasts) mini player at the bottom of [modifier]'s area, while
 * [controller] has an item in its queue: previous, play or pause, next (each a [ControlDispatcher] click) and close (stops the
 * player). Its state is followed while the screen is resumed.
 */
@Composable
fun AudioMediaPlayer(controller: AudioPlayer, modifier: Modifier = Modifier) {
    val state by controller.playerState.collectAsStateWithLifecycle(controller.state, minActiveState = Lifecycle.State.RESUMED)
    // A play that failed leaves the player ended with an empty queue: nothing to show.
    if (state.status !in shownStatuses || state.playlistSize == 0) return
    val onControl = remember(controller) { ControlDispatcher(controller, 3) }
    val playing = state.status == PlaybackStatus.Playing
    val controls = listOf(
        PreviousControl(state.playlistItemIndex > 0),
        PlayControl(!playing),
        PauseControl(playing),
        NextControl(state.playlistItemIndex < state.playlistSize - 1),
    )
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Surface(Modifier.fillMaxWidth().height(55.dp).testTag("audio_mini_player"), tonalElevation = 3.dp) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                for (control in controls.filter(PlayerControl::isVisible)) {
                    IconButton({ onControl(control) }) {
                        Icon(painterResource(control.icon.iconResource), stringResource(control.icon.contentDescriptionResource))
                    }
                }
                IconButton({ controller.onPlayerEvent(Stop) }) {
                    Icon(painterResource(android.R.drawable.ic_menu_close_clear_cancel), stringResource(R.string.audio_player_close))
                }
            }
        }
    }
}
