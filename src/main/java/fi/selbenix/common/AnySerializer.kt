/*
 * Turns any JSON value into plain Kotlin values: strings, booleans, numbers, maps and lists.
 * Deserialization only works through a JSON decoder, because it reads the whole element tree at
 * once. It then walks that tree recursively: objects become maps from the original keys to decoded
 * values, and arrays become lists in their original order.
 */
package fi.selbenix.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull

object AnySerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Any")

    override fun deserialize(decoder: Decoder): Any {
        // Any non-JSON decoder fails here with IllegalArgumentException, since only JsonDecoder
        // can hand over a raw element.
        require(decoder is JsonDecoder)
        return decodeJsonElement(decoder.decodeJsonElement())
    }

    private fun decodeJsonElement(element: JsonElement): Any {
        return when (element) {

            is JsonPrimitive -> {
                // A quoted value stays a String even when it looks like a number, so "42" remains
                // text while 42 becomes a number.
                if (element.isString) {
                    element.content
                } else {
                    // Numbers are tried from narrowest to widest: 42 becomes Int, 3000000000 is
                    // past the Int range and becomes Long, and 1.5 becomes Float. JSON null
                    // matches none of these branches and throws.
                    when {
                        element.booleanOrNull != null -> element.boolean
                        element.intOrNull != null -> element.int
                        element.longOrNull != null -> element.long
                        element.floatOrNull != null -> element.float
                        element.content.toDoubleOrNull() != null -> element.content.toDouble()
                        else -> throw SerializationException("Unknown primitive type: $element")
                    }
                }
            }
            is JsonObject -> element.mapValues { decodeJsonElement(it.value) }

            is JsonArray -> element.map { decodeJsonElement(it) }

            else -> throw SerializationException("Unknown element type: $element")
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        TODO()
    }
}
