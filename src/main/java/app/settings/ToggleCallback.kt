/*
 * Handles a result passed back from a flow. For arg 0 it expects a Boolean, and for other values
 * it expects an ErrorType.
 */
package app.settings

import androidx.compose.runtime.MutableState
import app.auth2.ErrorType

class ToggleCallback(
    private val onEvent: (Any) -> Unit,
    private val currentGroup: MutableState<Any?>,
    private val hasError: MutableState<Any?>,
    private val arg: Int,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (arg) {
            0 -> {
                // When p1 is true, true is sent, currentGroup becomes null and hasError flips, for
                // example from false to true. hasError must already hold a Boolean, or the cast at
                // the flip fails.
                val enabled = p1 as Boolean
                onEvent(enabled)
                currentGroup.value = if (enabled) null else 1.0f
                hasError.value = !(hasError.value as Boolean)
            }
            1 -> {
                // Both auth branches expect an ErrorType. They forward it as an event and reset
                // both flags to false.
                val error = p1 as ErrorType
                val event = AuthErrorEvent(error)
                onEvent(event)
                currentGroup.value = false
                hasError.value = false
            }
            else -> {
                val error = p1 as ErrorType
                val event = AuthErrorEvent(error)
                onEvent(event)
                currentGroup.value = false
                hasError.value = false
            }
        }
    }
}
