/*
 * Adds each drag delta to a shared float state and reports a mode change once the total's
 * magnitude reaches the threshold.
 */
package app.audioplayer

import androidx.compose.runtime.MutableFloatState
import audio.player.PlayerMode

public class DragAmountHandler(
    private val threshold: Float,
    private val onModeChange: Function1<Any?, Unit>,
    private val dragAmount: MutableFloatState,
) : Function2<Float, PlayerMode, Unit> {
    override fun invoke(delta: Float, mode: PlayerMode) {
        dragAmount.floatValue = dragAmount.floatValue + delta
        if (Math.abs(dragAmount.floatValue) >= threshold) {
            onModeChange.invoke(mode)
            // The reset means the next change needs a fresh full-threshold drag.
            dragAmount.floatValue = 0.0f
        }
    }
}
