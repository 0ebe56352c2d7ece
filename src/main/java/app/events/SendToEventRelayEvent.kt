/*
 * Relay event with a type, a numeric key and a JSON body; SendToEventRelayEventSerializer reads
 * and writes it.
 */
package app.events

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable(with = SendToEventRelayEventSerializer::class)
data class SendToEventRelayEvent(
    val eventType: String,
    val eventKey: Long,
    val event: JsonObject
) : JsBridgeEvent {
    companion object
}
