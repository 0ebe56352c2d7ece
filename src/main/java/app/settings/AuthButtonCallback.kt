package app.settings

import androidx.compose.runtime.MutableState
import app.auth2.AuthFlow
import app.auth2.login
import app.settings.items.EventType

class AuthButtonCallback(
    private val onEvent: (Any) -> Unit,
    private val isInstantApp: Boolean,
    private val authFlow: AuthFlow,
    private val enabled: MutableState<Any?>,
    private val running: MutableState<Any?>,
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
            // When isInstantApp is true, only the login or registration event is sent, and the flags
            // and flow are left alone.
            if (isInstantApp) {
                onEvent(registerEvent)
            } else {
                // Before the flow starts, enabled becomes false and running becomes true. Both
                // callbacks set the two flags back to false when the flow ends or fails.
                enabled.value = false
                running.value = true
                authFlow.startFlow(
                    AuthDismissCallback(
                        onEvent,
                        enabled,
                        running,
                        0,
                    ),
                    ToggleCallback(
                        onEvent,
                        enabled,
                        running,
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
            if (isInstantApp) {
                onEvent(loginEvent)
            } else {
                enabled.value = false
                running.value = true
                // The two states are passed in the opposite order from the registration path. The
                // callbacks still end with both flags false, because they write false to both.
                authFlow.login(
                    AuthDismissCallback(
                        onEvent,
                        running,
                        enabled,
                        1,
                    ),
                    ToggleCallback(
                        onEvent,
                        running,
                        enabled,
                        2,
                    ),
                )
            }
        }
    }
}
