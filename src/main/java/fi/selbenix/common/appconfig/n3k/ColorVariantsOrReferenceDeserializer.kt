/*
 * Builds a ColorVariantsOrReference from a JSON object. A value key is parsed as ColorVariants
 * through the Gson context; otherwise a ref array of strings becomes a Ref. A non-object, or an
 * object with neither, raises JsonParseException.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import fi.selbenix.common.arrayWithName
import fi.selbenix.common.getStringValueOrNull
import java.lang.reflect.Type

class ColorVariantsOrReferenceDeserializer : JsonDeserializer<ColorVariantsOrReference> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ColorVariantsOrReference {
        // The context is needed to hand the nested value on to whatever deserializes
        // ColorVariants.
        context ?: throw JsonParseException("Context required")
        if (json !is JsonObject) {
            throw JsonParseException("Expected a JSON object for ColorVariantsOrReference, got $json")
        }

        // A "value" object takes precedence over "ref".
        json.get("value")?.let {
            return ColorVariantsOrReference.Value(context.deserialize(it, ColorVariants::class.java))
        }

        // If getStringValueOrNull returns null for any element, the whole parse fails and the
        // element is not skipped. An empty ref array still maps to a non-null empty list.
        val reference = json.arrayWithName("ref")?.map {
            it.getStringValueOrNull()
                ?: throw JsonParseException("ColorReference values must be strings, was $it")
        }

        if (reference != null) {
            return ColorVariantsOrReference.Ref(reference)
        }

        // Reached for {} or when arrayWithName finds no ref array.
        throw JsonParseException("Unrecognized ColorVariantsOrReference value $json")
    }
}
