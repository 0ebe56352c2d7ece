/*
 * Sets where focus moves down and up from a component, based on variant and on which screen
 * components are present. Variant 0 checks a list of screen tags, while any other variant reads
 * flag and a View. A target whose component is absent is set to FocusRequester.Default.
 */
package app.feed

import android.view.View
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import app.ui3.ComponentKeys
import fi.fenravo.ink.core.design.utils.containsLocatableTag

// Focus navigation targets, selected by [variant].
class FocusPropertiesLambda(
    private val flag: Boolean,
    private val source: Any,
    private val variant: Int
) : (FocusProperties) -> Unit {

    override fun invoke(properties: FocusProperties) {
        when (variant) {
            0 -> {
                // When flag is true, variant 0 leaves both directions as they were.
                if (flag) return

                @Suppress("UNCHECKED_CAST")
                val screenTags = source as List<String>

                val bottomBar = ComponentKeys.bottomBar
                val tabRow = ComponentKeys.tabRow
                val topBar = ComponentKeys.topBar

                properties.down =
                    if (screenTags.contains(bottomBar.screenTag)) {
                        bottomBar.requester
                    } else {
                        FocusRequester.Default
                    }

                properties.up =
                    when {
                        // If the tags include both the tab row and the top bar, up goes to the tab
                        // row.
                        screenTags.contains(tabRow.screenTag) -> tabRow.requester
                        screenTags.contains(topBar.screenTag) -> topBar.requester
                        else -> FocusRequester.Default
                    }
            }
            else -> {
                val viewForSearchFilter = source as View

                properties.down =
                    if (flag) {
                        ComponentKeys.bottomBar.requester
                    } else {
                        FocusRequester.Default
                    }

                // Up goes to the search filter bar only if the view holds a tag matching that
                // bar's screenTag.
                properties.up =
                    if (viewForSearchFilter.containsLocatableTag(ComponentKeys.searchFilterBar.screenTag)) {
                        ComponentKeys.searchFilterBar.requester
                    } else {
                        FocusRequester.Default
                    }
            }
        }
    }
}
