/*
 * Reads a reporting matcher from JSON, checking fields in a fixed order. A true "all" entry gives
 * All; otherwise "context_key", with an optional "context_value", gives a key or key-value
 * matcher; otherwise "message_has_prefix" gives a prefix matcher; anything else falls back to
 * None. Decoding is handled only through a JSON decoder.
 */
package fi.selbenix.common.appconfig

import fi.selbenix.common.appconfig.RemoteReporting.Matcher
import fi.selbenix.common.has
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object MatcherSerializer : KSerializer<Matcher> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Matcher")

    override fun serialize(encoder: Encoder, value: Matcher) {
        TODO()
    }

    override fun deserialize(decoder: Decoder): Matcher {
        // Any decoder that is not a JsonDecoder fails here with IllegalArgumentException, because
        // the code below needs the raw JsonObject.
        require(decoder is JsonDecoder)
        val json = decoder.decodeJsonElement().jsonObject
        // For example, {"all": false, "context_key": "env"} skips this branch and yields
        // ContextKey("env"). A non-boolean "all" value throws when read as a boolean.
        if (json.has("all")) {
            val all = json["all"]
            if (all != null && all.jsonPrimitive.boolean) {
                return Matcher.All
            }
        }
        return if (json.has("context_key")) {
            // content on a JsonPrimitive drops the quotes of a string literal, so the stored
            // key is the bare text; a non-primitive value throws instead.
            val contextKey = json["context_key"]?.jsonPrimitive?.content
                ?: throw SerializationException("context_key is not string")
            if (json.has("context_value")) {
                // Like the key, the value is the primitive's content, without quotes.
                val contextValue = json["context_value"]!!.jsonPrimitive.content
                Matcher.ContextKeyValue(contextKey, contextValue)
            } else {
                Matcher.ContextKey(contextKey)
            }
        } else if (json.has("message_has_prefix")) {
            // This is reached only when no context_key entry exists, so an object that carries
            // both context_key and message_has_prefix ignores the prefix.
            val messagePrefix = json["message_has_prefix"]!!.jsonPrimitive.content
            Matcher.MessagePrefix(messagePrefix)
        } else {
            Matcher.None
        }
    }
}
