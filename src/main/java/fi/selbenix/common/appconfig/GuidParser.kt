/*
 * Converts Guid values to and from JSON strings for Gson, checking incoming text through
 * Guid.newGuid.
 */
package fi.selbenix.common.appconfig

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import fi.selbenix.common.Guid
import java.lang.reflect.Type

class GuidParser : JsonDeserializer<Guid>, JsonSerializer<Guid> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Guid {
        // A null element throws here instead of producing a Guid.
        val string = json?.asString ?: throw Exception("could not get guid string")
        val guid = Guid.newGuid(string)
        // A null result from newGuid means the text was rejected, so deserialization throws rather
        // than returning null.
        return guid ?: throw Exception("guid not valid")
    }

    override fun serialize(
        src: Guid?,
        typeOfSrc: Type,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null Guid yields a null result; otherwise the Guid's toString text becomes a JSON
        // string.
        return src?.run { JsonPrimitive(toString()) }
    }
}
