/*
 * Stores every argument of one AudioMediaPlayer call so the Compose runtime can run that call
 * again later with a new Composer. invoke forwards the fields under the player's parameter names:
 * isEnabled becomes isVisible, lifecycleOwner becomes state and onEvent becomes onStateChange.
 * leadingAction and trailingAction become onSeekToItem and onSkipSegment.
 */
package app.playback

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import app.audio.AudioPlayer
import app.ui3.RelativeTimeFormatter

// Recomposition body of the audio media player; both modes render the same player.
class AudioMediaPlayerContent(
    val modifier: Modifier,
    val isEnabled: Boolean,
    val lifecycleOwner: LifecycleOwner,
    val onEvent: RelativeTimeFormatter,
    val controller: AudioPlayer,
    val onClick: () -> Unit,
    val leadingAction: (Any?) -> Unit,
    val trailingAction: (Any?) -> Unit,
    val changedFlags: Int,
    val mode: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The changed argument is ignored; the flags come from changedFlags with its lowest bit set,
     * so a stored 6 reaches updateChangedFlags as 7.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                AudioMediaPlayer(
                    modifier = modifier,
                    isVisible = isEnabled,
                    state = lifecycleOwner,
                    onStateChange = onEvent,
                    controller = controller,
                    onClick = onClick,
                    onSeekToItem = leadingAction,
                    onSkipSegment = trailingAction,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                // Taken for every mode except 0, negative values included, with arguments
                // identical to the first branch.
                AudioMediaPlayer(
                    modifier = modifier,
                    isVisible = isEnabled,
                    state = lifecycleOwner,
                    onStateChange = onEvent,
                    controller = controller,
                    onClick = onClick,
                    onSeekToItem = leadingAction,
                    onSkipSegment = trailingAction,
                    composer = composer,
                    updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
