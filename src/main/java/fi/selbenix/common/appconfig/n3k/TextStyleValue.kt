/*
 * Immutable value holding one text style's settings; sizing and spacing are expression trees, and
 * among them only size is required.
 */
package fi.selbenix.common.appconfig.n3k

data class TextStyleValue(
    val alignment: TextAlignment,
    val color: ColorVariantsOrReference,
    val extraHeight: ExpressionTreeNode?,
    val family: String,
    val letterSpacing: ExpressionTreeNode?,
    val lineHeightMultiplier: ExpressionTreeNode?,
    val lineSpacing: ExpressionTreeNode?,
    val size: ExpressionTreeNode,
    val style: FontStyle,
    val weight: Int,
)
