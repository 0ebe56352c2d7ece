/*
 * Ends an auth flow. For every arg value it sends AuthCompleted and then sets both given states to
 * false, whichever two flags the caller passed.
 */
package app.settings

import androidx.compose.runtime.MutableState

class AuthDismissCallback(
    private val onEvent: (Any) -> Unit,
    private val selected: MutableState<Any?>,
    private val scope: MutableState<Any?>,
    private val arg: Int,
) : () -> Unit {
    override fun invoke() {
        if (arg != 0) {
            onEvent(AuthCompleted)
            selected.value = false
            scope.value = false
        } else {
            onEvent(AuthCompleted)
            selected.value = false
            scope.value = false
        }
    }
}
