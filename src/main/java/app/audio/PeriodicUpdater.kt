/*
 * Polls the media controller once a second and rewrites the player state with a status and speed
 * read from it, then passes that state through updateStateFromCommands before storing it. The loop
 * runs while the scope is active and the controller is connected.
 */
package app.audio

import androidx.media3.common.Player
import app.audio2.PlaybackStatus
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.LogTag

public suspend fun AudioPlayer.periodicUpdate(scope: CoroutineScope): Unit {
    while (scope.isActive && this@periodicUpdate.mediaController?.isConnected == true) {
        // The wait comes before the read, so the first update lands one second after the call. The
        // controller is read again afterwards because it may have become null during the wait.
        delay(1.toDuration(DurationUnit.SECONDS))
        val controller = this@periodicUpdate.mediaController
        if (controller != null) {
            LogTag.log("AudioPlayer", "sendPeriodicUpdate")
            val playbackState = controller.playbackState
            val shouldPlay = controller.playWhenReady
            // Ready and other unlisted states use playWhenReady rather than isPlaying, so the
            // intent to play decides between Playing and Paused.
            val status = when (playbackState) {
                Player.STATE_IDLE -> PlaybackStatus.Idle
                Player.STATE_BUFFERING -> PlaybackStatus.Buffering
                Player.STATE_ENDED -> PlaybackStatus.Ended
                else -> if (shouldPlay) PlaybackStatus.Playing else PlaybackStatus.Paused
            }
            this@periodicUpdate.setState(
                this@periodicUpdate.updateStateFromCommands(
                    this@periodicUpdate.state.copy(
                        status = status,
                        speed = controller.playbackParameters.speed
                    ),
                    controller
                )
            )
        }
    }
}
