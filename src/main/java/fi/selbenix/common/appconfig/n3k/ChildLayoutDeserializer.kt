/*
 * Turns a JSON object into a ChildLayout by looking only at which key it carries, so the key's
 * value is never read. Both recognised keys are tested in a fixed order, and anything else is
 * rejected with JsonParseException.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ChildLayoutDeserializer : JsonDeserializer<ChildLayout> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ChildLayout {
        // A missing context aborts parsing before the object is even inspected.
        context ?: throw JsonParseException("Context required")
        if (json !is JsonObject) {
            throw JsonParseException("Expected a JSON object for ChildLayout, got $json")
        }

        // lv is tested first, so an object holding both keys, such as {"lv":1,"fh":1}, yields
        // LINEAR_VERTICAL.
        if (json.get("lv") != null) {
            return ChildLayout.LINEAR_VERTICAL
        }
        if (json.get("fh") != null) {
            return ChildLayout.FLOW_HORIZONTAL
        }

        // Reached for {} or for any object that has neither key.
        throw JsonParseException("Unrecognized ChildLayout value $json")
    }
}
