/*
 * Turns a JSON object into one ElementPadding variant. The variant is chosen by which wrapper key
 * is present: "single", "directional" or "all". Each padding value inside the wrapper is passed
 * back to the Gson context as ParsedPadding, so its own format is handled by whatever Gson uses
 * for that type.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import fi.selbenix.common.objectWithName
import fi.selbenix.common.tryObjectWithName
import java.lang.reflect.Type

internal class ElementPaddingDeserializer : JsonDeserializer<ElementPadding> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): ElementPadding {

        if (json == null) throw JsonParseException("Can't parse null")
        if (context == null) throw JsonParseException("Context required")
        // Only objects are accepted, so a bare string, number or array is rejected before any key
        // is looked up.
        if (json !is JsonObject) throw JsonParseException("Expected a JSON object for ElementPadding, got $json")

        // Keys are tried in a fixed order and the first match returns, so an object holding both
        // "single" and "all" yields Single.
        json.objectWithName("single")?.let { singleObject ->
            val padding: ParsedPadding = context.deserialize(singleObject, ParsedPadding::class.java)
            return ElementPadding.Single(padding)
        }

        // The pair is read from the short keys "v" and "h" inside the wrapper.
        json.objectWithName("directional")?.let { directionalObject ->
            val v: JsonObject? = directionalObject.tryObjectWithName("v")
            val h: JsonObject? = directionalObject.tryObjectWithName("h")
            val vertical: ParsedPadding = context.deserialize(v, ParsedPadding::class.java)
            val horizontal: ParsedPadding = context.deserialize(h, ParsedPadding::class.java)
            return ElementPadding.Directional(vertical, horizontal)
        }

        // The sides are read from "t", "r", "b" and "l" and passed to AllSides in that same top,
        // right, bottom, left order.
        json.objectWithName("all")?.let { allObject ->
            val t: JsonObject? = allObject.tryObjectWithName("t")
            val top: ParsedPadding = context.deserialize(t, ParsedPadding::class.java)
            val r: JsonObject? = allObject.tryObjectWithName("r")
            val right: ParsedPadding = context.deserialize(r, ParsedPadding::class.java)
            val b: JsonObject? = allObject.tryObjectWithName("b")
            val bottom: ParsedPadding = context.deserialize(b, ParsedPadding::class.java)
            val l: JsonObject? = allObject.tryObjectWithName("l")
            val left: ParsedPadding = context.deserialize(l, ParsedPadding::class.java)
            return ElementPadding.AllSides(top, right, bottom, left)
        }

        // Reached when none of the three wrapper keys yields an object.
        throw JsonParseException("Unrecognized ElementPadding type $json")
    }
}
