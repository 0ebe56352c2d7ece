package fi.fenravo.ink.core.design.utils

import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

/**
 * Semantics key under which the screen location tag of a node is stored.
 */
val locatableNodeKey = SemanticsPropertyKey<String>("LocatableNodeKey")

/**
 * Retrieves the locatable tags within the specified view.
 * Works **only** for views that host Compose content.
 */
@Suppress("UNCHECKED_CAST")
fun View?.getLocatableTags(): List<String> = (this as? ViewRootForTest)
    ?.semanticsOwner
    ?.getAllSemanticsNodes(mergingEnabled = false)
    ?.mapNotNull {
        it.config.getOrNull(locatableNodeKey)?.takeIf(String::isNotEmpty)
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
fun Modifier.withLocatableTag(
    screenLocationTag: String?
): Modifier = if (!screenLocationTag.isNullOrEmpty()) {
    then(LocatableElement(screenLocationTag))
} else {
    this
}
