/*
 * Decodes a RemoteReporting.Action from a JSON string, mapping "enable" and "disable" to the
 * matching objects.
 */
package fi.selbenix.common.appconfig

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

internal object ActionSerializer : KSerializer<RemoteReporting.Action> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Action", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: RemoteReporting.Action) {
        TODO()
    }

    override fun deserialize(decoder: Decoder): RemoteReporting.Action {
        // Only JSON decoding is accepted; any other decoder fails this require with
        // IllegalArgumentException.
        require(decoder is JsonDecoder)
        return when (val action = decoder.decodeString()) {
            "enable" -> RemoteReporting.Action.Enable
            "disable" -> RemoteReporting.Action.Disable
            else -> {
                // Any other string, including one that differs only in letter case, throws
                // IllegalStateException.
                error("Unknown action: $action")
            }
        }
    }
}
