/*
 * Decodes a JSON object into a ParsedPadding, trying a value form first and an expression form
 * second. Unlike the layout deserializer, it rejects null, non-object and unrecognized input by
 * throwing JsonParseException rather than returning null.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import fi.selbenix.common.objectWithName

import java.lang.reflect.Type

internal class ParsedPaddingDeserializer : JsonDeserializer<ParsedPadding> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ParsedPadding {
        json ?: throw JsonParseException("Can't parse null")
        context ?: throw JsonParseException("Context required")
        if (json !is JsonObject) {
            throw JsonParseException("Expected a JSON object for ParsedPadding, got $json")
        }

        // The value form is checked first, so an object carrying both "value" and "expression"
        // becomes a Value; for example {"value": {"v": 8, ...}} yields amount 8.0.
        val valueObject: JsonObject? = json.objectWithName("value")
        valueObject?.let {
            val amount: Double = context.deserialize(it["v"], Double::class.javaPrimitiveType!!)
            val unit: SizeUnit = context.deserialize(it["u"], SizeUnit::class.java)
            return ParsedPadding.Value(amount = amount, unit = unit)
        }

        val expressionObject = json["expression"]
        expressionObject?.let {
            return ParsedPadding.Expression(expr = context.deserialize(it, ExpressionTreeNode::class.java))
        }

        // Reached when neither form was found.
        throw JsonParseException("Unrecognized ParsedPadding type $json")
    }
}
