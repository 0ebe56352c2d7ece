/*
 * Decodes a JSON bound-parameter config with kotlinx.serialization into a BoundParameterConsent;
 * only the consent type is accepted, and any other type fails with SerializationException.
 */
package fi.selbenix.common.analytics.http

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object BoundParameterSerializer : KSerializer<BoundParameter> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("BoundParameter")
    override fun serialize(encoder: Encoder, value: BoundParameter) {
        throw NotImplementedError()
    }
    override fun deserialize(decoder: Decoder): BoundParameter {
        // Only JSON input works, because the element tree is read directly; other decoders fail
        // with IllegalArgumentException.
        require(decoder is JsonDecoder)
        val json = decoder.decodeJsonElement()
        val obj = json.jsonObject
        val type = obj["type"]?.jsonPrimitive?.content
        // Unlike fromConfig, this reads name and consent_key at the top level, not inside value.
        if (type == "consent") {
            // A missing key throws NullPointerException through the non-null assertions instead of
            // returning null.
            val name = obj["name"]?.jsonPrimitive?.content!!

            val value = obj["value"]?.jsonObject!!
            val consentKey = obj["consent_key"]?.jsonPrimitive?.content!!

            // The branch values stay as kotlinx JsonElements.
            return BoundParameterConsent(
                name,
                consentKey,
                value["if_consent_given"]!!,
                value["if_consent_not_given"]!!
            )
        } else {
            throw SerializationException("No valid config found")
        }
    }
}
