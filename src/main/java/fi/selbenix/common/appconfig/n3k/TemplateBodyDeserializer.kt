/*
 * Builds a TemplateBody from a JSON object by handing the nested value to Gson's context for
 * whichever case matches.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Deserializes a JSON object holding either a "textStyle" or an "expression" key into a [TemplateBody].
 */
class TemplateBodyDeserializer : JsonDeserializer<TemplateBody> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TemplateBody {
        // A null context fails before the input is inspected, because both branches need it to
        // deserialize the nested value.
        val jsonContextNonNull = context ?: throw JsonParseException("Context required")

        if (json !is JsonObject) throw JsonParseException("Expected a JSON object for TemplateBody, got $json")

        // textStyle is checked first, so an object holding both keys yields TextStyle and the
        // expression value is never read.
        val textStyle = json["textStyle"]
        if (textStyle != null) {
            return TemplateBody.TextStyle(
                jsonContextNonNull.deserialize(textStyle, TextStyleTemplate::class.java)
            )
        }

        val expression = json["expression"]
        if (expression != null) {
            return TemplateBody.Expression(
                jsonContextNonNull.deserialize(expression, ExpressionTreeNode::class.java)
            )
        }

        // Reached only when neither key is present.
        throw JsonParseException("Unrecognized TemplateBody type $json")
    }
}
