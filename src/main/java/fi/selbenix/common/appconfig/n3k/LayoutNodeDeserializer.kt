/*
 * Converts a JSON object into a LayoutNode by looking for known keys in a fixed order, then
 * handing the first match's value to Gson's context to build the matching payload class.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class LayoutNodeDeserializer : JsonDeserializer<LayoutNode> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): LayoutNode {
        // Every payload is deserialized through the context, so nothing can be built without it.
        if (context == null) {
            throw JsonParseException("Context required")
        }

        // Arrays, primitives, JsonNull and a missing element all fail here, with the offending
        // input in the message.
        val jsonObject =
            json as? JsonObject
                ?: throw JsonParseException("Expected a JSON object for LayoutNode, got $json")

        // The first key found wins and other keys are ignored, so {"text": …, "image": …} becomes
        // Text. A key set to JSON null still yields a non-null JsonNull and is matched.
        jsonObject["styling"]?.let {
            return LayoutNode.StylingContent(context.deserialize(it, StylingContentNode::class.java))
        }
        jsonObject["container"]?.let {
            return LayoutNode.ContainerContent(context.deserialize(it, ContainerContentNode::class.java))
        }
        jsonObject["text"]?.let {
            return LayoutNode.Text(context.deserialize(it, TextNode::class.java))
        }
        jsonObject["foreach"]?.let {
            return LayoutNode.ForEach(context.deserialize(it, ForEachNode::class.java))
        }
        jsonObject["fragment"]?.let {
            return LayoutNode.Fragment(context.deserialize(it, FragmentNode::class.java))
        }
        jsonObject["image"]?.let {
            return LayoutNode.Image(context.deserialize(it, ImageNode::class.java))
        }
        jsonObject["rectangle"]?.let {
            return LayoutNode.Rectangle(context.deserialize(it, RectangleNode::class.java))
        }
        // The value is ignored, so both {"spacer": {}} and {"spacer": null} give Spacer.
        jsonObject["spacer"]?.let {
            return LayoutNode.Spacer
        }

        // Reached for {} or an object with only unknown keys.
        throw JsonParseException("Unrecognized LayoutNode type $json")
    }
}
