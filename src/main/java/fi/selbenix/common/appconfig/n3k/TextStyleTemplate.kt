/*
 * Holds a base and ten text style attributes, from alignment to weight. Each is a nullable
 * expression node, so a template may give any subset.
 */
package fi.selbenix.common.appconfig.n3k

data class TextStyleTemplate(
    val base: ExpressionTreeNode?,
    val alignment: ExpressionTreeNode?,
    val color: ExpressionTreeNode?,
    val extraHeight: ExpressionTreeNode?,
    val family: ExpressionTreeNode?,
    val letterSpacing: ExpressionTreeNode?,
    val lineHeightMultiplier: ExpressionTreeNode?,
    val lineSpacing: ExpressionTreeNode?,
    val size: ExpressionTreeNode?,
    val style: ExpressionTreeNode?,
    val weight: ExpressionTreeNode?,
)
