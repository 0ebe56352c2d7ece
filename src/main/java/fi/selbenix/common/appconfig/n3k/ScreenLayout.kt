/*
 * Pairs a required conditional expression tree with one layout content node.
 */
package fi.selbenix.common.appconfig.n3k

data class ScreenLayout(
    val conditional: ExpressionTreeNode,
    val content: ScreenLayoutContentNode,
)
