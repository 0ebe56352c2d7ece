/*
 * Holds a parsed rectangle as unevaluated expression trees; only height is required, and
 * positionSwitch may list alternative positions.
 */
package fi.selbenix.common.appconfig.n3k

data class RectangleNode(
    val backgroundColor: ExpressionTreeNode?,
    val gradient: ParsedGradient?,
    val height: ExpressionTreeNode,
    val id: String?,
    val includeIf: ExpressionTreeNode?,
    val maxY: ExpressionTreeNode?,
    val midY: ExpressionTreeNode?,
    val positionSwitch: List<ConditionalPositionNode>?,
    val tapTarget: ExpressionTreeNode?,
    val width: ExpressionTreeNode?,
    val x: ExpressionTreeNode?,
    val y: ExpressionTreeNode?,
) {
    /**
     * Pairs a required condition expression with optional x, y and midY expressions.
     */
    data class ConditionalPositionNode(
        val condition: ExpressionTreeNode,
        val midY: ExpressionTreeNode?,
        val x: ExpressionTreeNode?,
        val y: ExpressionTreeNode?,
    )
}
