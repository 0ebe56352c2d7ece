/*
 * Adds user, device, source and visitID fields to a JSON object builder, encoding the user and a
 * device info created at write time with the event-relay JSON instance.
 */
package app.audience

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import eventrelay.model.Device
import eventrelay.model.EventRelayJson.json
import eventrelay.model.User

internal class UserDeviceWriter(
  private val writer: JsonObjectBuilder,
  private val user: User,
  private val eventContext: ViewEventRelay,
) {

  suspend fun writeUserAndDevice() {
    writer.put("user", json.encodeToJsonElement(User.serializer(), user))
    writer.put(
      "device",
      json.encodeToJsonElement(
        Device.serializer(),
        eventContext.metadataProvider.createClientInfo(),
      ),
    )
    // Source is the fixed string frontpage on every write.
    writer.put("source", "frontpage")
    writer.put("visitID", eventContext.visitIdProvider.get())
  }
}
