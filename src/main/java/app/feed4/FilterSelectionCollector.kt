/*
 * Sends the user's filter choice back to the previous screen as a string. The option is encoded
 * with the view model's serializer only when it differs from the option in the view model's state.
 */
package app.feed4

import com.ramcosta.composedestinations.result.ResultBackNavigator
import feed.model.FilterOption
import feed.model.FilterOptionSerializer
import kotlinx.coroutines.withContext

internal suspend fun filterSelectionCollector(navResultHandler: ResultBackNavigator<String>, viewModel: SearchFilterViewModel, selectedOption: FilterOption?) {
    val filterOption = viewModel.uiState.value.selectedOption
    // An unchanged selection, or a cleared one, is reported back as an empty result
    var result = if (filterOption == selectedOption || selectedOption == null) {
        ""
    } else {
        // Encoding runs on the serializer's own dispatcher, not the caller's context.
        withContext(viewModel.repository.dispatcher) { viewModel.repository.encodeToString(FilterOptionSerializer, selectedOption) }
    }
    navResultHandler.navigateBack(result)

}
