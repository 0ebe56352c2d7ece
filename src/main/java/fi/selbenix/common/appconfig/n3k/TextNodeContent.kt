/*
 * Text node content takes exactly one of three forms: a single source expression, a list of child
 * nodes, or a join.
 */
package fi.selbenix.common.appconfig.n3k

sealed class TextNodeContent {
    data class Source(val source: ExpressionTreeNode) : TextNodeContent()
    data class Concatenate(val concatenate: List<TextNode>) : TextNodeContent()
    data class Join(val join: TextNodeJoin) : TextNodeContent()
}
