/*
 * A text style is either an expression node or a literal style value.
 */
package fi.selbenix.common.appconfig.n3k

sealed class TextStyle {
    data class Expression(
        val expr: ExpressionTreeNode,
    ) : TextStyle()

    data class Value(
        val value: TextStyleValue,
    ) : TextStyle()

    /**
     * Safe casts: each accessor returns null when the instance is the other variant.
     */
    val asExpression: Expression?
        get() = this as? Expression

    val asValue: Value?
        get() = this as? Value
}
