/*
 * Backs withLocatableTag: create builds a TestTagModifierNode that carries the tag, and update
 * rewrites the tag on a node that Compose reuses. As a data class, elements with equal tags
 * compare equal, so Compose can skip the update.
 */
package fi.fenravo.ink.core.design.utils

import androidx.compose.ui.node.ModifierNodeElement
import app.ui3.TestTagModifierNode

/**
 * Modifier element that attaches the given [screenLocationTag] to a [TestTagModifierNode].
 */
internal data class LocatableElement(
    val screenLocationTag: String
) : ModifierNodeElement<TestTagModifierNode>() {
    override fun create(): TestTagModifierNode {
        return TestTagModifierNode().apply { tag = screenLocationTag }
    }

    override fun update(
        node: TestTagModifierNode
    ) {
        node.tag = screenLocationTag
    }
}
