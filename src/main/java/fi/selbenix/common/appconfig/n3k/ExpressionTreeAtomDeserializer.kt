/*
 * Chooses an ExpressionTreeAtom subtype by which key the JSON object carries and lets the Gson
 * context build that subtype. For "number", "string" and "ref" the whole object is passed on, so
 * that key becomes the field. For "n_u", only the nested object under that key is passed on.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class ExpressionTreeAtomDeserializer : JsonDeserializer<ExpressionTreeAtom> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): ExpressionTreeAtom {

        if (json == null) throw JsonParseException("Can't parse null")
        if (context == null) throw JsonParseException("Context required")
        if (!json.isJsonObject) throw JsonParseException("Expected a JSON object")

        val jsonObject = json.asJsonObject

        return when {
            // Keys are checked in this order, so {"number": 2, "string": "x"} becomes Number(2.0)
            // and the string is ignored.
            jsonObject.has("number") ->
                context.deserialize(json, ExpressionTreeAtom.Number::class.java)
            // The nested object supplies "n" and "u", which match the @SerializedName names on
            // NumberAndUnit.
            jsonObject.has("n_u") ->
                context.deserialize(jsonObject.get("n_u"), ExpressionTreeAtom.NumberAndUnit::class.java)
            jsonObject.has("string") ->
                context.deserialize(json, ExpressionTreeAtom.String::class.java)
            jsonObject.has("ref") ->
                context.deserialize(json, ExpressionTreeAtom.Reference::class.java)
            else ->
                throw JsonParseException("Unsupported ExpressionTreeAtom format")
        }
    }
}
