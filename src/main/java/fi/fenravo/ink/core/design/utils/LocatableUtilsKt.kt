package fi.fenravo.ink.core.design.utils

import android.view.View
import app.ui.util.ComposeHelpersKt
import composeview.SemanticsHostView
import modifier.UiModifier
import nodes.NodeOwner
import semantics.SemanticsKeys
import semantics.SemanticsNode
import semanticsutil.SemanticsTags

/**
 * Semantics key under which the screen location tag of a node is stored.
 */
val locatableNodeKey = SemanticsKeys<String>("LocatableNodeKey")

/**
 * Retrieves the locatable tags within the specified view.
 * Works **only** for views that host Compose content.
 */
@Suppress("UNCHECKED_CAST")
fun View?.getLocatableTags(): List<String> = ((this as? NodeOwner) as SemanticsHostView?)
    ?.semanticsOwner
    ?.let { ComposeHelpersKt.flattenNodes(it) as Iterable<SemanticsNode> }
    ?.mapNotNull {
        (SemanticsTags.getOrNull(it.config(), locatableNodeKey) as String?)?.takeIf(String::isNotEmpty)
    }
    .orEmpty()

/**
 * Checks if a locatable tag with the given [screenLocationTag] exists in the view.
 * Works **only** for views that host Compose content.
 */
fun View?.containsLocatableTag(screenLocationTag: String) = getLocatableTags().contains(screenLocationTag)

/**
 * Null or empty tags leave the modifier unchanged, matching getLocatableTags, which ignores empty
 * tags anyway.
 */
fun UiModifier.withLocatableTag(
    screenLocationTag: String?
): UiModifier = if (!screenLocationTag.isNullOrEmpty()) {
    chainWith(LocatableElement(screenLocationTag))
} else {
    this
}
