/*
 * Turns a Gson JSON array of rule objects into RemoteReporting rules, recursing into nested
 * filter_rules arrays to build child rules. Each object's action comes from its "action" string,
 * compared case-insensitively. Its matcher comes from the all, context_key or message_has_prefix
 * keys, checked in a fixed order. Malformed input throws instead of being skipped.
 */
package fi.selbenix.common.appconfig

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class RuleDeserializer : JsonDeserializer<List<RemoteReporting.Rule>> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<RemoteReporting.Rule> = filterRules(json)

    /**
     * Lowercasing makes "Enable" and "ENABLE" both valid. A missing key throws on asString, and an
     * unknown value throws IllegalStateException through error.
     */
    private fun action(item: JsonObject): RemoteReporting.Action = when (item["action"].asString.lowercase()) {
        "enable" -> RemoteReporting.Action.Enable
        "disable" -> RemoteReporting.Action.Disable
        else -> error("Unknown action: ${item["action"]}")
    }

    private fun filterRules(json: JsonElement): List<RemoteReporting.Rule> =
        json.asJsonArray
            .map { it.asJsonObject }
            .map {
                RemoteReporting.Rule(
                    action = action(it),
                    matcher = matcher(it),
                    filterRules = if (it.has("filter_rules") && it["filter_rules"].isJsonArray) {
                        filterRules(it["filter_rules"].asJsonArray)
                    } else {
                        emptyList()
                    },
                )
            }

    /**
     * An object with both context_key and message_has_prefix gets only the context-key matcher,
     * and an object with none of these keys gets None.
     */
    private fun matcher(item: JsonObject): RemoteReporting.Matcher = when {
        // "all": false falls through to the later checks instead of matching everything.
        item.has("all") && item["all"].asBoolean -> RemoteReporting.Matcher.All
        item.has("context_key") -> {
            val contextKey = item["context_key"].asString
            if (item.has("context_value")) {
                val contextValue = item["context_value"].asString
                RemoteReporting.Matcher.ContextKeyValue(contextKey, contextValue)
            } else {
                RemoteReporting.Matcher.ContextKey(contextKey)
            }
        }
        item.has("message_has_prefix") -> {
            val prefix = item["message_has_prefix"].asString
            RemoteReporting.Matcher.MessagePrefix(prefix)
        }
        else -> RemoteReporting.Matcher.None
    }
}
