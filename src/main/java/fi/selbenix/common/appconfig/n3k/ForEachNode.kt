/*
 * Holds a for-each layout node: a required source expression and content, with child layout,
 * alignment, inclusion condition and width all nullable.
 */
package fi.selbenix.common.appconfig.n3k

data class ForEachNode(
    val childLayout: ChildLayout?,
    val content: ContainerContentNode,
    @Suppress("UnusedPrivateProperty")
    val flowAlignment: FlowAlignment?,
    val includeIf: ExpressionTreeNode?,
    val source: ExpressionTreeNode,
    @Suppress("UnusedPrivateProperty")
    val width: ExpressionTreeNode?,
)
