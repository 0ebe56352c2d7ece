package app.settings

import androidx.compose.runtime.MutableState
import app.auth2.AuthFlow
import app.auth2.login
import app.settings.items.EventType

class AuthButtonCallback(
    private val onEvent: (Any) -> Unit,
    private val hasError: Boolean,
    private val currentGroup: AuthFlow,
    private val selected: MutableState<Any?>,
    private val scope: MutableState<Any?>,
    private val arg: Int,
) : () -> Unit {
    /**
     * arg 0 starts login and any other value starts registration. Each path records a tracking
     * event first.
     */
    override fun invoke() {
        if (arg != 0) {
            onEvent(TrackingEvent("Settings", EventType.RegistrationStart))
            val registerEvent = RegisterEvent
            // When hasError is true, only the login or registration event is sent, and the flags
            // and flow are left alone.
            if (hasError) {
                onEvent(registerEvent)
            } else {
                // Before the flow starts, selected becomes false and scope becomes true. Both
                // callbacks set the two flags back to false when the flow ends or fails.
                selected.value = false
                scope.value = true
                currentGroup.startFlow(
                    AuthDismissCallback(
                        onEvent,
                        selected,
                        scope,
                        0,
                    ),
                    ToggleCallback(
                        onEvent,
                        selected,
                        scope,
                        1,
                    ),
                )
            }
        } else {
            onEvent(
                TrackingEvent(
                    "Settings",
                    EventType.LoginStart,
                ),
            )
            val loginEvent = LoginEvent
            if (hasError) {
                onEvent(loginEvent)
            } else {
                selected.value = false
                scope.value = true
                // The two states are passed in the opposite order from the registration path. The
                // callbacks still end with both flags false, because they write false to both.
                currentGroup.login(
                    AuthDismissCallback(
                        onEvent,
                        scope,
                        selected,
                        1,
                    ),
                    ToggleCallback(
                        onEvent,
                        scope,
                        selected,
                        2,
                    ),
                )
            }
        }
    }
}
