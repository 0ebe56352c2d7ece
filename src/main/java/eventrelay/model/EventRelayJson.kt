package eventrelay.model

import kotlinx.serialization.json.Json

/** The JSON format of the relay's payloads. */
object EventRelayJson {
    val json = Json { encodeDefaults = true }
}
