/*
 * One consequence: identifier, type string and optional detail map.
 */
package app.rules

data class RuleConsequence(
    val id: String,
    val type: String,
    val detail: Map<String, Any?>?,
)
