/*
 * Decides from remote configuration whether a reporting event is enabled or disabled. The
 * top-level class first filters by service name, then walks its rules in list order. Each rule
 * tests its matcher, lets its nested rules override it, and otherwise falls back to its own
 * action. Matchers and actions are decoded by the custom serializers named in the annotations, and
 * the Gson annotation sends the rule list through RuleDeserializer.
 */
package fi.selbenix.common.appconfig

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import fi.selbenix.common.safeUncheckedCast
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class RemoteReporting(
    @SerializedName("services")
    public val services: Collection<String>,
    @SerializedName("filter_rules")
    @JsonAdapter(RuleDeserializer::class)
    @SerialName("filter_rules")
    public val filterRules: List<Rule>,
) {

    /**
     * A "*" entry admits every service. The first rule that returns an action wins, and null means
     * no rule made a decision.
     */
    public fun action(event: RemoteReportingEvent): Action? {
        if ("*" !in services && event.service !in services) {
            return null
        }

        for (rule in filterRules) {
            val action = rule.action(event = event)
            if (action != null) {
                return action
            }
        }

        return null
    }

    @Serializable
    public data class Rule(
        public val action: Action,
        public val matcher: Matcher?,
        @SerialName("filter_rules")
        public val filterRules: List<Rule> = emptyList(),
    ) {

        /**
         * A null matcher means the rule never applies. Children are checked first, so a Disable
         * rule with a matching Enable child yields Enable.
         */
        public fun action(event: RemoteReportingEvent): Action? {
            val matcher = matcher
            if (matcher == null || !matcher.matches(event)) {
                return null
            }

            for (rule in filterRules) {
                val action = rule.action(event)
                if (action != null) {
                    return action
                }
            }
            return action
        }
    }

    @Serializable(with = MatcherSerializer::class)
    public sealed class Matcher {

        /**
         * ContextKeyValue compares with ==, so a context value stored as the number 5 does not
         * match the string "5". MessagePrefix is case-sensitive.
         */
        public fun matches(event: RemoteReportingEvent): Boolean {
            return when (this) {
                is None -> false
                is All -> true
                is ContextKey -> event.context?.let {
                    safeUncheckedCast<Map<Any?, Any?>>(it)
                }?.containsKey(key) == true
                is ContextKeyValue -> {
                    val context = event.context?.let { safeUncheckedCast<Map<Any?, Any?>>(it) }
                    context != null && context.containsKey(key) && context[key] == value
                }
                is MessagePrefix -> event.message.startsWith(messagePrefix)
            }
        }

        public data object None : Matcher()

        public data object All : Matcher()

        public data class ContextKey(val key: String) : Matcher()

        public data class ContextKeyValue(val key: String, val value: String) : Matcher()

        public data class MessagePrefix(val messagePrefix: String) : Matcher()
    }

    @Serializable(with = ActionSerializer::class)
    public sealed class Action {

        public data object Enable : Action()

        public data object Disable : Action()
    }
}
