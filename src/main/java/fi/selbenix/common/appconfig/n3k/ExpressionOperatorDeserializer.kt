/*
 * Maps an operator symbol in JSON, such as "&&" or "<=", to its ExpressionOperator value, and
 * throws JsonParseException for any other input.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class ExpressionOperatorDeserializer : JsonDeserializer<ExpressionOperator> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): ExpressionOperator {

        if (json == null) throw JsonParseException("Can't parse null")
        // Objects, arrays and JSON null are refused here, since only a primitive has a string form
        // to match.
        if (!json.isJsonPrimitive) throw JsonParseException("Operator must be a primitive")

        // A number or boolean primitive also converts here, so 1 becomes "1" and then falls to the
        // error branch.
        val operatorString = json.asJsonPrimitive.asString

        // Matching is exact and case-sensitive with no trimming, so " +" is rejected, and "<=" is
        // its own key rather than "<" followed by "=".
        return when (operatorString) {
            "&&" -> ExpressionOperator.AND
            "||" -> ExpressionOperator.OR

            "==" -> ExpressionOperator.EQUALS
            "!=" -> ExpressionOperator.NOT_EQUALS

            "<" -> ExpressionOperator.LT
            ">" -> ExpressionOperator.GT
            "<=" -> ExpressionOperator.LTE
            ">=" -> ExpressionOperator.GTE

            "??" -> ExpressionOperator.NIL_COALESCE

            "+" -> ExpressionOperator.ADDITION
            "-" -> ExpressionOperator.SUBTRACTION
            "*" -> ExpressionOperator.MULTIPLICATION
            "/" -> ExpressionOperator.DIVISION

            else -> throw JsonParseException("Unrecognized operator string '$operatorString'")
        }
    }
}
