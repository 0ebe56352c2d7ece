package session2

/** Why the user was logged out; SessionManager2 emits it on its session channel. */
sealed interface LogoutReason {
    object SessionInvalid : LogoutReason
}
