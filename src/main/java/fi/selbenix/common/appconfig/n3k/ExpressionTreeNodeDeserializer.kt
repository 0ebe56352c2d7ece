/*
 * Gson deserializer that turns a JSON object into an ExpressionTreeNode, choosing the subclass by
 * which key the object carries. An object with an "atom" key becomes an Atom. One with an
 * "operation" object becomes an Operation whose operator and first two operands are read through
 * the same context, with each operand requested as an ExpressionTreeNode. Any other shape raises
 * JsonParseException.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

public class ExpressionTreeNodeDeserializer : JsonDeserializer<ExpressionTreeNode> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ExpressionTreeNode {
        if (context == null) throw JsonParseException("Context required")

        if (json !is JsonObject) {
            throw JsonParseException("Expected a JSON object for ExpressionTreeNode, got $json")
        }

        when {
            // The whole object is passed on, not only its atom value, so the Atom's field is
            // filled from the object's atom key.
            json.has("atom") -> {
                val args = json
                return context.deserialize(args, ExpressionTreeNode.Atom::class.java)
            }

            json.has("operation") -> {
                val operation = json.get("operation")
                if (!operation.isJsonObject) {
                    throw JsonParseException("Expected a JSON object for operation")
                }

                val args = operation.asJsonObject
                if (!args.has("operator") || !args.has("operands")) {
                    throw JsonParseException("Expected operator and operands for operation $args")
                }

                val op = context.deserialize<ExpressionOperator>(args.get("operator"), ExpressionOperator::class.java)

                val operands = args.get("operands")
                if (!operands.isJsonArray) {
                    throw JsonParseException("Expected an array of operands, got $operands")
                }

                val ops = operands.asJsonArray
                // Fewer than two operands are rejected, and elements after the second are not
                // read: [a, b, c] yields Operation(op, a, b).
                if (ops.size() < 2) {
                    throw JsonParseException("Expected two operands, got $ops")
                }
                val p1 = context.deserialize<ExpressionTreeNode>(ops[0], ExpressionTreeNode::class.java)
                val p2 = context.deserialize<ExpressionTreeNode>(ops[1], ExpressionTreeNode::class.java)

                return ExpressionTreeNode.Operation(op, p1, p2)
            }

            else -> throw JsonParseException("Unrecognized ExpressionTreeNode type")
        }
    }
}
