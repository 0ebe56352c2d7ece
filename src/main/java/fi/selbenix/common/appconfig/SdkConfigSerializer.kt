/*
 * Decodes an SdkConfig subtype from JSON, optionally unwrapping it from a nested key first, and
 * refuses to encode. The whole element is read as an object, narrowed to the nested object if
 * there is one, then decoded by the wrapped serializer with the decoder's own Json settings.
 */
package fi.selbenix.common.appconfig

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject

class SdkConfigSerializer<T : SdkConfig>(private val configSerializer: KSerializer<T>, private val nestedConfigKey: String? = null) : KSerializer<T> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("SdkConfig")

    override fun serialize(encoder: Encoder, value: T) {
        throw SerializationException("Serialization is not supported")
    }

    override fun deserialize(decoder: Decoder): T {
        // Only JSON decoding works. Any other decoder fails with IllegalArgumentException.
        require(decoder is JsonDecoder)
        val jsonObject = decoder.decodeJsonElement().jsonObject
        val updatedJsonObject = nestedConfigKey?.let {
            // A missing or null nested key falls back to the outer object, so {"x": null} with key
            // x decodes the outer object itself.
            jsonObject[nestedConfigKey]?.takeUnless { it is JsonNull }?.jsonObject ?: jsonObject
        } ?: jsonObject
        return decoder.json.decodeFromJsonElement(configSerializer, updatedJsonObject)
    }
}
