/*
 * Groups an event's type, id, JSON payload, timestamp and optional test-group data; it has no
 * serializer.
 */
package eventrelay.model

import kotlinx.datetime.Instant
import kotlinx.serialization.json.JsonObject

public data class HtmlPreparedEvent(
    val type: PreparedEventType,
    val id: Any,
    val eventData: JsonObject,
    val timestamp: Instant,
    val userTestGroupData: String?,
)
