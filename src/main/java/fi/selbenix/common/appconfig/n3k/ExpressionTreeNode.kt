/*
 * Models a binary expression tree: leaves wrap an ExpressionTreeAtom, inner nodes join two child
 * nodes with an ExpressionOperator.
 */
package fi.selbenix.common.appconfig.n3k

public sealed class ExpressionTreeNode {
    public data class Atom(val atom: ExpressionTreeAtom): ExpressionTreeNode()
    public data class Operation(val op: ExpressionOperator, val p1: ExpressionTreeNode, val p2: ExpressionTreeNode): ExpressionTreeNode()

    @Suppress("unused")
    val asAtom
        get() = this as? Atom

    @Suppress("unused")
    val asOperation
        get() = this as? Operation
}
