package eventrelay.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The relay's envelope of view payloads, with the same metadata as an ImpressionBatch. */
@Serializable
data class ViewEvent(
    val requestId: String?,
    val brand: String,
    val visitId: String,
    val device: Device,
    val user: User,
    val location: Location?,
    val events: List<JsonObject>,
)
