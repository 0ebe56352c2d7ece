/*
 * Immutable value holding one session id string; equality compares ids.
 */
package session

data class SessionDetails(
    val sessionId: String
)
