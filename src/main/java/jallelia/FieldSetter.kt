/*
 * One two-argument setter class whose kind picks which node type and property invoke writes,
 * exposed as eight shared instances with arity 2.
 */
package jallelia

import kotlin.jvm.internal.Lambda
import modifier.ModifierChain

/** Property setters for layout nodes, selected by [kind]. */
class FieldSetter(arity: Int, val kind: Int) : Lambda<Unit>(arity), (Any?, Any?) -> Unit {
    override fun invoke(node: Any?, value: Any?) {
        // Each branch casts both arguments, so a node or value of the wrong type throws
        // ClassCastException; e.g. CONTENT_HORIZONTAL (kind 3) casts node to ContentNode and sets
        // its horizontalAlignment.
        when (kind) {
            0 -> (node as LayoutNode).modifier = value as ModifierChain
            1 -> (node as LayoutNode).alignment = value as Alignment
            2 -> (node as ContentNode).modifier = value as ModifierChain
            3 -> (node as ContentNode).horizontalAlignment = value as HorizontalAlignment
            4 -> (node as ContentNode).verticalAlignment = value as VerticalAlignment
            5 -> (node as SizedNode).modifier = value as ModifierChain
            6 -> (node as SizedNode).verticalAlignment = value as VerticalAlignment
            else -> (node as SizedNode).horizontalAlignment = value as HorizontalAlignment
        }
    }

    companion object {
        @JvmField
        val LAYOUT_MODIFIER: FieldSetter = FieldSetter(2, 0)
        @JvmField
        val LAYOUT_ALIGNMENT: FieldSetter = FieldSetter(2, 1)
        @JvmField
        val CONTENT_MODIFIER: FieldSetter = FieldSetter(2, 2)
        @JvmField
        val CONTENT_HORIZONTAL: FieldSetter = FieldSetter(2, 3)
        @JvmField
        val CONTENT_VERTICAL: FieldSetter = FieldSetter(2, 4)
        @JvmField
        val SIZED_MODIFIER: FieldSetter = FieldSetter(2, 5)
        @JvmField
        val SIZED_VERTICAL: FieldSetter = FieldSetter(2, 6)
        /**
         * Kind 7 has no branch of its own and reaches the else case, as does any kind above 6 or
         * below 0, which sets a SizedNode's horizontalAlignment.
         */
        @JvmField
        val SIZED_HORIZONTAL: FieldSetter = FieldSetter(2, 7)
    }
}
