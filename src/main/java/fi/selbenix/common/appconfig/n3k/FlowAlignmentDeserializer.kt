/*
 * Converts JSON into a FlowAlignment for Gson. An object that holds the key "c" yields CENTER.
 * Every other input raises JsonParseException, including non-objects and objects without "c".
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class FlowAlignmentDeserializer : JsonDeserializer<FlowAlignment> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FlowAlignment {
        context ?: throw JsonParseException("Context required")

        if (json is JsonObject) {
            val alignment = json["c"]
            // Only the key's presence counts: its value is never read, and an explicit JSON null
            // still gives CENTER.
            if (alignment != null) {
                return FlowAlignment.CENTER
            }
        } else {
            // A null json also ends up here, because null is not a JsonObject.
            throw JsonParseException("Expected a JSON object for FlowAlignment, got $json")
        }

        // Only the center alignment ("c") is recognized
        throw JsonParseException("Unrecognized FlowAlignment value $json")
    }
}
