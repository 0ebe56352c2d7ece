/*
 * Ties collectState to the owner's lifecycle, passing its five arguments through unchanged; the
 * call returns once collection finishes or the lifecycle is destroyed.
 */
package app.playback

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenResumed
import app.audio.AudioPlayer
import app.dispatch4.FloatState
import app.ui3.RelativeTimeFormatter

// Collects the player state only while the owner is resumed.
suspend fun collectWhenResumed(
    lifecycleOwner: LifecycleOwner,
    controller: AudioPlayer,
    autoPlay: Boolean,
    onStateChange: RelativeTimeFormatter,
    onClick: (Any) -> Unit,
    scope: FloatState,
) {
    // whenResumed pauses the block when the owner drops below resumed instead of cancelling it, so
    // collection continues on the same collector after the owner resumes.
    lifecycleOwner.lifecycle.whenResumed {
        collectState(
            controller = controller,
            autoPlay = autoPlay,
            onStateChange = onStateChange,
            onClick = onClick,
            scope = scope,
        )
    }
}
