/*
 * Describes a text element by its content, a required text style expression and optional layout,
 * visibility and tap expressions, with ConditionalPositionNode giving condition-guarded
 * alternative positions.
 */
package fi.selbenix.common.appconfig.n3k

data class TextNode(
    val backgroundColor: ExpressionTreeNode?,
    val content: TextNodeContent,
    val firstBaseline: ExpressionTreeNode?,
    val format: String?,
    val height: ExpressionTreeNode?,
    val id: String?,
    val includeIf: ExpressionTreeNode?,
    val link: ExpressionTreeNode?,
    val maxWidth: ExpressionTreeNode?,
    val maxY: ExpressionTreeNode?,
    val midY: ExpressionTreeNode?,
    val padding: ElementPadding?,
    val positionSwitch: List<ConditionalPositionNode>?,
    val tapTarget: ExpressionTreeNode?,
    val textStyle: ExpressionTreeNode,
    val width: ExpressionTreeNode?,
    val x: ExpressionTreeNode?,
    val y: ExpressionTreeNode?
) {

    data class ConditionalPositionNode(
        val condition: ExpressionTreeNode,
        val firstBaseline: ExpressionTreeNode?,
        val midY: ExpressionTreeNode?,
        val x: ExpressionTreeNode?,
        val y: ExpressionTreeNode?
    )

    /**
     * Each of these three is non-null only when content is the matching subtype; as body
     * properties they are left out of data class equals, hashCode and toString.
     */
    val concatenate = (content as? TextNodeContent.Concatenate)?.concatenate
    val source = (content as? TextNodeContent.Source)?.source
    val join = (content as? TextNodeContent.Join)?.join
}
