/*
 * Handles key presses for a scale control. On key down, Left and Right move the shared scale state
 * down or up by step and report the new value. Up and Down move focus to the previous or next
 * item.
 */
package app.settings

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class KeyScaleHandler(
    private val step: Float,
    private val onValueChange: (Float) -> Unit,
    private val focusManager: FocusManager,
    private val scaleState: MutableFloatState,
) : (KeyEvent) -> Boolean {
    override fun invoke(p1: KeyEvent): Boolean {
        val event = p1.nativeKeyEvent
        if (p1.type == KeyEventType.KeyDown) {
            val key = Key(event.keyCode)
            if (key == Key.DirectionLeft) {
                // With a step of 0.1 and a scale of 1.0, Left stores 0.9 and passes 0.9 to
                // onValueChange.
                scaleState.floatValue -= step
                onValueChange(scaleState.floatValue)
            } else if (key == Key.DirectionRight) {
                scaleState.floatValue += step
                onValueChange(scaleState.floatValue)
            } else if (key == Key.DirectionUp) {
                focusManager.moveFocus(FocusDirection.Previous)
            } else if (key == Key.DirectionDown) {
                focusManager.moveFocus(FocusDirection.Next)
            }
        }
        // True is returned for every event, key up and other keys included, so each event counts
        // as handled.
        return true
    }
}
