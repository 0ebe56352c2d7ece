/*
 * Pairs a condition expression with the date format tied to it.
 */
package fi.selbenix.common.appconfig.n3k

data class ConditionalDateFormat(
    val conditional: ExpressionTreeNode,
    val dateFormat: DateFormat
)
