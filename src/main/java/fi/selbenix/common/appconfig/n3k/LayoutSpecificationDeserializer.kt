/*
 * Decodes a JSON object into a LayoutSpecification through Gson, handing each field to the
 * deserialization context. It reads enable first and stops with null when that is false. It then
 * decodes the remaining fields as arrays or parameterized collection types and copies them into
 * the data class. A non-object input, a disabled specification or an exception while decoding all
 * produce null rather than an error, so callers must treat null as no layout.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import fi.selbenix.common.Log

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap

internal class LayoutSpecificationDeserializer : JsonDeserializer<LayoutSpecification?> {
    /**
     * Null input yields null, but a missing context throws JsonParseException because that check
     * sits outside the try block.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LayoutSpecification? {
        json ?: return null
        context ?: throw JsonParseException("Context must not be null")
        if (json !is JsonObject) {
            Log.error("Expected a JSON object for LayoutSepcification, got $json")
            return null
        }

        @Suppress("TooGenericExceptionCaught")
        return try {
            // Exceptions raised while decoding this or any later field are caught below and turn
            // into a null result.
            val enable: Boolean = context.deserialize(json["enable"], Boolean::class.javaPrimitiveType!!)

            // A disabled specification is treated as absent
            if (!enable) {
                Log.info("LayoutSpecification.enable was false, returning null")
                return null
            }

            // Lists are decoded as arrays, whose element class survives erasure, and are converted
            // with toList when the result is built.
            val articleLayouts: Array<ItemLayout> = context.deserialize(json["articleLayouts"], Array<ItemLayout>::class.java)
            val fragmentLayouts: Array<FragmentLayout> = context.deserialize(json["fragmentLayouts"], Array<FragmentLayout>::class.java)
            val ignoreArticles: ExpressionTreeNode? = context.deserialize(json["ignoreArticles"], ExpressionTreeNode::class.java)
            val titleLayouts: Array<ItemLayout> = context.deserialize(json["titleLayouts"], Array<ItemLayout>::class.java)
            val bannerLayouts: Array<ItemLayout> = context.deserialize(json["bannerLayouts"], Array<ItemLayout>::class.java)
            val colors: Array<LayoutColor> = context.deserialize(json["colors"], Array<LayoutColor>::class.java)
            val fonts: Array<FontFamily> = context.deserialize(json["fonts"], Array<FontFamily>::class.java)
            // TypeToken.getParameterized builds a runtime Type for HashMap<String, TextStyle> so
            // Gson knows the value class despite generic erasure.
            val textStylesType: Type = TypeToken.getParameterized(HashMap::class.java, String::class.java, TextStyle::class.java).type
            val textStyles: HashMap<String, TextStyle> = context.deserialize(json["textStyles"], textStylesType)

            // Nested parameterized type: an object such as {"short": [f1, f2]} decodes to a map
            // from "short" to a two-element ArrayList of ConditionalDateFormat.
            val conditionalDateFormatsType: Type = TypeToken
                .getParameterized(
                    HashMap::class.java,
                    String::class.java,
                    TypeToken.getParameterized(ArrayList::class.java, ConditionalDateFormat::class.java).type
                )
                .type
            // The JSON key is conditionalDateFormats while the field is dateFormats; this map goes
            // into the result as decoded, unlike the other collections, which are converted with
            // toList or toMap.
            val dateFormats: HashMap<String, ArrayList<ConditionalDateFormat>> =
                context.deserialize(json["conditionalDateFormats"], conditionalDateFormatsType)

            val screenLayouts: Array<ScreenLayout> = context.deserialize(json["screenLayouts"], Array<ScreenLayout>::class.java)
            val bindings: Array<ConditionalBindings> = context.deserialize(json["bindings"], Array<ConditionalBindings>::class.java)
            val layoutModifiers: LayoutModifiers = context.deserialize(json["layoutModifiers"], LayoutModifiers::class.java)
            val templatesType: Type = TypeToken
                .getParameterized(
                    ArrayList::class.java,
                    TypeToken.getParameterized(
                        HashMap::class.java,
                        String::class.java,
                        Template::class.java
                    ).type
                )
                .type

            // Expects a JSON array in which each element is an object mapping strings to Template
            // values.
            val templates: ArrayList<Map<String, Template>> = context.deserialize(json["templates"], templatesType)

            LayoutSpecification(
                enable = enable,
                articleLayouts = articleLayouts.toList(),
                fragmentLayouts = fragmentLayouts.toList(),
                ignoreArticles = ignoreArticles,
                titleLayouts = titleLayouts.toList(),
                bannerLayouts = bannerLayouts.toList(),
                colors = colors.toList(),
                fonts = fonts.toList(),
                textStyles = textStyles.toMap(),
                dateFormats = dateFormats,
                screenLayouts = screenLayouts.toList(),
                bindings = bindings.toList(),
                layoutModifiers = layoutModifiers,
                templates = templates.toList()
            )
        } catch (e: Exception) {
            // Any exception from the decoding above is logged at warn level and turned into null,
            // the same result a disabled specification gives.
            Log.warn("Caught an error parsing LayoutSpecification")
            Log.warn(e)
            null
        }
    }
}
