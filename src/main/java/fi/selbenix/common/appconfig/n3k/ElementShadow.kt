/*
 * Groups a shadow's color, radius and x/y offset, each as an expression tree node.
 */
package fi.selbenix.common.appconfig.n3k

data class ElementShadow(
    val color: ExpressionTreeNode,
    val radius: ExpressionTreeNode,
    val offsetX: ExpressionTreeNode,
    val offsetY: ExpressionTreeNode,
)
