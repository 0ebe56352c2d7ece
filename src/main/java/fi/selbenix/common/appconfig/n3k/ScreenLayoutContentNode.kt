/*
 * Optional layout content: background colour expression, column settings and a plain numeric
 * rootWidth.
 */
package fi.selbenix.common.appconfig.n3k

data class ScreenLayoutContentNode(
    val backgroundColor: ExpressionTreeNode?,
    val columns: ScreenColumns?,
    val rootWidth: Double?,
)
