/*
 * Wraps an optional SessionInfo, and SessionTokenEventSerializer defines its encoded form.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable(with = SessionTokenEventSerializer::class)
data class SessionInfoEvent(
    val session: SessionInfo? = null
) : PlayerEvent
