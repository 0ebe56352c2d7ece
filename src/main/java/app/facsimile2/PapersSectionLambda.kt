/*
 * Holds a section's title, items and event callback, and on invoke draws them either as an item
 * group (kind 0) or as a feed section (any other kind).
 */
package app.facsimile2

import dialog.PromptDialogKt
import app.collections.ItemList
import ui.UiHelpers

// Restarts one of two section composables; kind selects which one.
class PapersSectionLambda(
    private val feedTitle: String,
    private val items: ItemList<NavTabUiState>,
    private val onUiEvent: Function1<FacsimileViewModel.Event, Unit>,
    private val changed: Int,
    private val kind: Int,
) : Function2<V.q_2, Int, Unit>
{
    override fun invoke(composer: V.q_2, value: Int) {
        when (kind) {
            // The value argument is ignored; both branches pass the stored changed flags with the
            // lowest bit set, through V.r_2.b0.
            0 -> UiHelpers.ItemGroup(feedTitle, items, onUiEvent, composer, V.r_2.b0(changed or 1))
            else -> PromptDialogKt.FeedSection(feedTitle, items, onUiEvent, composer, V.r_2.b0(changed or 1))
        }
    }
}
