/*
 * Describes a name, an index expression or a call with expression parameters. Each one links to a
 * further step through a nullable specifier and carries an optional flag that defaults to false.
 */
package fi.selbenix.common.appconfig.n3k

public sealed class ExpressionTreeReferenceSpecifier {
    public data class Name(val name: String, val specifier: ExpressionTreeReferenceSpecifier?, val optional: Boolean = false)
        : ExpressionTreeReferenceSpecifier()
    public data class Index(val value: ExpressionTreeNode, val specifier: ExpressionTreeReferenceSpecifier?, val optional: Boolean = false)
        : ExpressionTreeReferenceSpecifier()
    public data class Call(val parameters: ArrayList<ExpressionTreeNode>, val specifier: ExpressionTreeReferenceSpecifier?, val optional: Boolean = false)
        : ExpressionTreeReferenceSpecifier()

    @Suppress("unused")
    val asName
        get() = this as? Name

    @Suppress("unused")
    val asIndex
        get() = this as? Index

    @Suppress("unused")
    val asCall
        get() = this as? Call

    /**
     * The when is exhaustive over the sealed subclasses, so a new subclass won't compile until it
     * gets a branch here.
     */
    val isOptional: Boolean
        get() = when(this) {
            is Name -> optional
            is Index -> optional
            is Call -> optional
        }
}
