/*
 * Names the arithmetic, comparison, logical and nil-coalescing operators that expressions in this
 * configuration can use.
 */
package fi.selbenix.common.appconfig.n3k

enum class ExpressionOperator {
    ADDITION,
    SUBTRACTION,
    MULTIPLICATION,
    DIVISION,
    EQUALS,
    NOT_EQUALS,
    LT,
    GT,
    LTE,
    GTE,
    AND,
    OR,
    NIL_COALESCE,
}
