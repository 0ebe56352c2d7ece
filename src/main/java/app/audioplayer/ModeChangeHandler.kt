/*
 * Passes each drag delta to the drag handler, together with a mode chosen by targetMode.
 */
package app.audioplayer

import audio.player.PlayerMode

public class ModeChangeHandler(
    private val dragHandler: Function2<Float, PlayerMode, Unit>,
    private val targetMode: Int,
) : Function1<Float, Unit> {
    override fun invoke(delta: Float) {
        // Only 0 gives Minimized; any other value, negative included, gives Expanded.
        when (targetMode) {
            0 -> dragHandler.invoke(delta, PlayerMode.Minimized)
            else -> dragHandler.invoke(delta, PlayerMode.Expanded)
        }
    }
}
