/*
 * Gson deserializer that builds an ExpressionTreeReferenceSpecifier from an object keyed by
 * "name", "index" or "call". Each key holds an array laid out as [payload, optional flag, next
 * specifier?]. The payload is a string, an ExpressionTreeNode or an array of nodes. The third
 * element, when present, is read as another specifier through the context, so chains nest. Null
 * input, a missing context, a non-object or an unknown key raise JsonParseException.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

public class ExpressionTreeReferenceSpecifierDeserializer : JsonDeserializer<ExpressionTreeReferenceSpecifier> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ExpressionTreeReferenceSpecifier {
        if (json == null) throw JsonParseException("Can't parse null")
        if (context == null) throw JsonParseException("Context required")
        if (!json.isJsonObject) throw JsonParseException("Expected a JSON object")

        val obj = json.asJsonObject

        return when {
            // When several keys are present, the first matching branch wins: an object with both
            // name and call is read as a Name.
            obj.has("name") -> {
                val properties = obj.get("name")
                if (!properties.isJsonArray) throw JsonParseException("Expected a JSON array")

                val array = properties.asJsonArray

                // For ["size", true] this yields Name("size", null, true).
                val name = array[0].asString
                val optional = array[1].asBoolean
                val specifier = array.optionalSpecifier(2, context)
                ExpressionTreeReferenceSpecifier.Name(name, specifier, optional)
            }
            obj.has("index") -> {
                val properties = obj.get("index")
                if (!properties.isJsonArray) throw JsonParseException("Expected a JSON array")

                val array = properties.asJsonArray

                val value = context.deserialize<ExpressionTreeNode>(array[0], ExpressionTreeNode::class.java)
                val optional = array[1].asBoolean
                val specifier = array.optionalSpecifier(2, context)
                ExpressionTreeReferenceSpecifier.Index(value, specifier, optional)
            }
            obj.has("call") -> {
                val properties = obj.get("call")
                if (!properties.isJsonArray) throw JsonParseException("Expected a JSON array")

                val array = properties.asJsonArray

                // The parameters come back as an array and are copied into an ArrayList, which is
                // the type Call stores.
                val parameters = context.deserialize<Array<ExpressionTreeNode>>(array[0], Array<ExpressionTreeNode>::class.java).toList()
                val optional = array[1].asBoolean
                val specifier = array.optionalSpecifier(2, context)
                ExpressionTreeReferenceSpecifier.Call(ArrayList(parameters), specifier, optional)
            }
            else -> throw JsonParseException("Unrecognized ExpressionTreeReferenceSpecifier type")
        }
    }

    /**
     * Returns null when the array has no element at index, so a two-element array ends the chain.
     */
    private fun JsonArray.optionalSpecifier(index: Int, context: JsonDeserializationContext): ExpressionTreeReferenceSpecifier? = if (size() > index) {
        context.deserialize(get(index), ExpressionTreeReferenceSpecifier::class.java)
    } else {
        null
    }
}
