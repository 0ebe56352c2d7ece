package fi.selbenix.common.appconfig.n3k

/**
 * A padding parsed from the N3K JSON format, either a fixed value or an expression
 */
sealed class ParsedPadding {
    /**
     * Null when this padding is an Expression.
     */
    val asValue: Value?
        get() = this as? Value

    /**
     * Null when this padding is a fixed Value.
     */
    val asExpression: Expression?
        get() = this as? Expression

    /**
     * A padding value
     * @property amount A number amount
     * @property unit The unit, see [SizeUnit] for possible values
     */
    data class Value(val amount: Double, val unit: SizeUnit) : ParsedPadding()

    data class Expression(val expr: ExpressionTreeNode) : ParsedPadding()
}
