package app.feed4

import app.navigation2.NavResultHandler
import app.storage.WriteValueContinuation
import app.ui.UiHelpers
import feed.model.FilterOption
import kotlinx.coroutines.withContext

/**
 * Reports the chosen option back through navigation. A new option is written through the
 * repository on its dispatcher before the result is sent.
 */
internal suspend fun filterSelectionCollector(navResultHandler: NavResultHandler, viewModel: SearchFilterViewModel, selectedOption: FilterOption?) {
    val filterOption = viewModel.uiState.value.selectedOption
    // An unchanged selection is reported back as an empty result
    var obj = if (filterOption == selectedOption) {
        ""
    } else {
        withContext(viewModel.repository.dispatcher, WriteValueContinuation(viewModel.repository, FilterOption::class, selectedOption))
    }
    UiHelpers.navigateWithDeepLink(navResultHandler, obj)

}
