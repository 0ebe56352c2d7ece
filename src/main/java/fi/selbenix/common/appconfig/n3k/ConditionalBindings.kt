/*
 * Pairs a condition expression with a list of name-to-expression binding maps.
 */
package fi.selbenix.common.appconfig.n3k

data class ConditionalBindings(
    val conditional: ExpressionTreeNode,
    val content: List<Map<String, ExpressionTreeNode>>
)
