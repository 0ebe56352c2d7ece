/*
 * Holds a template body as either a text style template or an expression tree, with nullable casts
 * to each.
 */
package fi.selbenix.common.appconfig.n3k

sealed class TemplateBody {
    data class TextStyle(val textStyleTemplate: TextStyleTemplate) : TemplateBody()
    data class Expression(val expr: ExpressionTreeNode) : TemplateBody()

    val asTextStyle: TextStyle? get() = this as? TextStyle
    val asExpression: Expression? get() = this as? Expression
}
