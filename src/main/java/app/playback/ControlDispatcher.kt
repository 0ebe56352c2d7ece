package app.playback

import app.audio.AudioPlayer
import app.audio2.JumpTo
import app.audio2.Next
import app.audio2.Previous
import app.audio2.Seek
import app.audio2.SkipBackward
import app.audio2.SkipForward
import app.audio2.Speed
import app.audio2.Toggle
import audio.player.NextControl
import audio.player.PauseControl
import audio.player.PlayControl
import audio.player.PlayerControl
import audio.player.PreviousControl
import audio.player.SkipBackwardControl
import audio.player.SkipForwardControl

// Turns a value from the player UI into a player event; mode selects what kind of value it is.
class ControlDispatcher(
    val controller: AudioPlayer,
    val mode: Int,
) : (Any) -> Unit {

    /**
     * Called with a value from the player UI; its runtime type must match mode or the cast below
     * throws ClassCastException.
     */
    override operator fun invoke(value: Any) {
        when (mode) {
            0 -> {
                // Mode 0 expects an Int item id to jump to.
                controller.onPlayerEvent(JumpTo(value as Int))
            }

            // Modes 1 and 2 both expect a Float; mode 1 treats it as a seek position.
            1 -> {
                controller.onPlayerEvent(Seek(value as Float))
            }

            2 -> {
                controller.onPlayerEvent(Speed(value as Float))
            }

            else -> {
                // Any mode other than 0, 1 or 2 expects a PlayerControl; the when must cover each
                // control type, so a new control needs a branch here.
                controller.onPlayerEvent(
                    when (value as PlayerControl) {
                        is PauseControl -> {
                            // Pause and play map to the same event, so the player decides which
                            // applies from its own state.
                            Toggle
                        }
                        is PlayControl -> {
                            Toggle
                        }
                        is NextControl -> {
                            Next
                        }
                        is PreviousControl -> {
                            Previous
                        }
                        is SkipBackwardControl -> {
                            // Skip events are built fresh on each call, unlike the shared objects
                            // above.
                            SkipBackward()
                        }
                        is SkipForwardControl -> {
                            SkipForward()
                        }
                    },
                )
            }
        }
    }
}
