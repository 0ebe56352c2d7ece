/*
 * Pairs a condition expression with the styled content it governs.
 */
package fi.selbenix.common.appconfig.n3k

data class ItemLayout(
    val conditional : ExpressionTreeNode,
    val content: StylingContentNode
)
