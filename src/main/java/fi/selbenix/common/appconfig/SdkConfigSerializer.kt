package fi.selbenix.common.appconfig

import Ce.j_2
import Kg.KSerializer
import Mg.SerialDescriptor
import Ng.Decoder
import Ng.Encoder
import Pg.JsonDecoder
import Pg.jsonObject
import e4.SemanticsTags

/**
 * Decode-only serializer that can read the config from a nested object under nestedConfigKey.
 */
class SdkConfigSerializer<T : SdkConfig>(private val configSerializer: KSerializer<T>, private val nestedConfigKey: String? = null) : KSerializer<T> {
    override val descriptor: SerialDescriptor = SemanticsTags.serialDescriptor("SdkConfig")

    override fun serialize(encoder: Encoder, value: T) {
        throw j_2("Serialization is not supported", 0)
    }

    override fun deserialize(decoder: Decoder): T {
        // Only JSON decoding is supported, since the raw element must be inspected.
        require(decoder is JsonDecoder)
        val jsonObject = decoder.decodeJsonElement().jsonObject
        val updatedJsonObject = nestedConfigKey?.let {
            // If the nested key is missing or null-valued, the top-level object is decoded
            // instead.
            jsonObject[nestedConfigKey]?.jsonObject ?: jsonObject
        } ?: jsonObject
        return decoder.json.decodeFromJsonElement(configSerializer, updatedJsonObject)
    }
}
