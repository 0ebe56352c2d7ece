package app.audience

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import model.Device
import model.User
import model.json

class UserDeviceWriter(
  private val writer: JsonObjectBuilder,
  private val user: User,
  private val eventContext: ViewEventRelay,
) {

  /**
   * Writes the user, the device, the fixed source "frontpage" and the visit id into the builder;
   * putting an existing key again replaces its value.
   */
  suspend fun writeUserAndDevice() {
    writer.put("user", json.encodeToJsonElement(User.serializer(), user))
    writer.put(
      "device",
      json.encodeToJsonElement(
        Device.serializer(),
        eventContext.eventRelayMetadataProvider.createClientInfo(),
      ),
    )
    // The source is always "frontpage", whatever the caller's context.
    writer.put("source", "frontpage")
    writer.put("visitID", eventContext.visitIdProvider.get())
  }
}
