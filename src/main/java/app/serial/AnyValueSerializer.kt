package app.serial

import ui.shared.util.toJsonArray
import ui.shared.util.toJsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Serializer which accepts loose json-variables like string, number or any
 * and gives them type.
 *
 * We accept numbers as integers or floats, if number don't have any floating point part it is probable that it is
 * Integer type. But be aware that by accepting Any/Object type variables like this can lead to unexpected
 * behaviour in some cases.
 */
object AnyValueSerializer : KSerializer<Any?> {
    override val descriptor: SerialDescriptor = AnyValueSurrogate.serializer().descriptor

    /**
     * Convert Kotlin Json structure objects to Java objects
     */
    private fun JsonElement.toJavaValue(): Any? = runCatching {
        // Any exception raised while converting is swallowed by runCatching, and that element
        // becomes null.
        when (this) {
            is JsonNull -> null
            is JsonObject -> mapValues { it.value.toJavaValue() }
            is JsonArray -> map { it.toJavaValue() }
            is JsonPrimitive -> when {
                // A quoted string stays a string, so "true" in quotes never becomes a Boolean.
                isString -> content
                else -> when {
                    // Unquoted true and false are matched case-insensitively. Any other unquoted
                    // primitive goes through the parsers below in order, and the first non-null
                    // result wins.
                    content.equals("true", ignoreCase = true) -> true
                    content.equals("false", ignoreCase = true) -> false
                    else -> null
                }
                    ?: intOrNull
                    ?: longOrNull
                    ?: doubleOrNull
                    ?: content.toBigDecimalOrNull()
                    ?: contentOrNull
            }
        }
    }.getOrNull()

    override fun deserialize(decoder: Decoder): Any? {
        // Only Json decoders are supported. Any other decoder fails this cast with
        // ClassCastException.
        val jsonObject = (decoder as JsonDecoder).decodeJsonElement()

        return jsonObject.toJavaValue()
    }

    override fun serialize(encoder: Encoder, value: Any?) {
        val jsonEncoder = encoder as JsonEncoder

        // Maps and collections are converted as whole trees. Any type not listed throws, so every
        // value must be reduced to these types first.
        val json = when (value) {
            null -> JsonNull
            is JsonElement -> value
            is Map<*, *> -> value.toJsonObject()
            is Collection<*> -> value.toJsonArray()
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is String -> JsonPrimitive(value)
            // Enums
            is Enum<*> -> JsonPrimitive(value.toString())
            // Not implemented types like dates etc
            else -> throw IllegalStateException(
                "Can't serialize unknown type: $value",
            )
        }
        jsonEncoder.encodeJsonElement(json)
    }
}
