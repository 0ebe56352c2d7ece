/*
 * Holds the arguments of one filter row composable and replays that call on the Composer given as
 * the first argument, so the row can recompose on its own. Kind 0 picks FilterRow, kind 1
 * FilterLazyRow and any other value FilterSizedRow. Each call gets the changed flags with bit 1
 * set.
 */
package app.filter.ui

import androidx.compose.ui.Modifier
import app.collections.StableList
import app.dialog.PromptDialogKt
import app.dispatch4.ComposerUtils
import androidx.compose.runtime.Composer

/** Restart lambda for the filter rows; [kind] selects which row is recomposed. */
class FilterCallbackContent(
    private val filterItems: StableList<FilterUiItem>, private val modifier: Modifier?,
    private val enabled: Boolean, private val changed: Int,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val q = p1 as Composer
        when (kind) {
            0 -> PromptDialogKt.FilterRow(filterItems, modifier, enabled, q, ComposerUtils.updateChangedFlags(changed or 1))
            1 -> PromptDialogKt.FilterLazyRow(filterItems, modifier, enabled, q, ComposerUtils.updateChangedFlags(changed or 1))
            else -> PromptDialogKt.FilterSizedRow(filterItems, modifier, enabled, q, ComposerUtils.updateChangedFlags(changed or 1))
        }
    }
}
