/*
 * Re-runs a section composable with the arguments captured from its earlier call, so Compose can
 * restart that content by itself. kind 0 restarts sectionsContent and any other value restarts
 * feedSectionsContent; both receive the same state and callbacks.
 */
package newsfeed.section

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.feed.NewsfeedUiState
import app.feed.compose.sectionsContent
import app.feedsections.feedSectionsContent

/**
 * Restarts one of the two section composables with the captured arguments;
 * [kind] selects which one.
 */
class SectionContentRestarter(
    val uiState: NewsfeedUiState,
    val onUiEvent: (Any?) -> Unit,
    val onAction: (Any?) -> Unit,
    val changed: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {

    /**
     * The force argument is not used; the stored changed flags, with the lowest bit set, go
     * through updateChangedFlags instead.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            0 -> {
                val flags = updateChangedFlags(changed or 1)
                sectionsContent(uiState, onUiEvent, onAction, composer, flags)
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                feedSectionsContent(uiState, onUiEvent, onAction, composer, flags)
            }
        }
    }
}
