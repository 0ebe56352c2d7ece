/*
 * Pairs a session token with a Long receivedAt; decoding requires both fields.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    val sessionToken: String,
    val receivedAt: Long
)
