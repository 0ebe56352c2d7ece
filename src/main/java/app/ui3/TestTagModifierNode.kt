/*
 * Semantics node that writes tag under locatableNodeKey. tag must be assigned before semantics are
 * applied, or the lateinit read throws.
 */
package app.ui3

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import fi.fenravo.ink.core.design.utils.locatableNodeKey

class TestTagModifierNode : Modifier.Node(), SemanticsModifierNode {
    lateinit var tag: String

    override fun SemanticsPropertyReceiver.applySemantics() {
        set(locatableNodeKey, tag)
    }
}
