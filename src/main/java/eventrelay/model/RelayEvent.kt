package eventrelay.model

import kotlinx.datetime.Instant
import kotlinx.serialization.json.JsonObject

/**
 * One view event of the asset view relay: its id (a view's start and end share it), the event's
 * JSON data, when it happened and the test group active when it was stored.
 */
data class RelayEvent(
    val id: Any,
    val eventData: JsonObject,
    val timestamp: Instant,
    val testGroupData: String? = null,
)
