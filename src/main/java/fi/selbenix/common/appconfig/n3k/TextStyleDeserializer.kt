/*
 * Gson turns a JSON object into a TextStyle here. A "value" member becomes a literal
 * TextStyleValue; failing that, an "expr" member becomes an expression node. Both nested parses go
 * through the supplied context.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class TextStyleDeserializer : JsonDeserializer<TextStyle> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): TextStyle {
        // The context is required because both branches hand nested parsing to it.
        if (context == null) throw JsonParseException("Context required")
        if (json !is JsonObject) throw JsonParseException("Expected a JSON object for TextStyle, got $json")

        // A literal "value" takes precedence over an "expr" expression
        json.get("value")?.let {
            return TextStyle.Value(context.deserialize(it, TextStyleValue::class.java))
        }

        json.get("expr")?.let {
            return TextStyle.Expression(context.deserialize(it, ExpressionTreeNode::class.java))
        }

        // An object with neither member, such as {"size": 12}, is rejected.
        throw JsonParseException("Unrecognized TextStyle value $json")
    }
}
