/*
 * Pairs a name with a nullable, possibly chained, specifier.
 */
package fi.selbenix.common.appconfig.n3k

public data class ExpressionTreeReference(
    val name: String,
    val specifier: ExpressionTreeReferenceSpecifier?
)
