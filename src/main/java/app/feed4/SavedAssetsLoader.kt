package app.feed4

import feed.model.Filter
import feed.model.FilterOption
import feed.model.SelectedFilter
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentMap

/**
 * Applies one filter choice: merges it into the selected filters, stores the merged map in uiState
 * and issues a fresh first-page request.
 */
class SavedAssetsLoader(
    private val filterData: FilterData,
    private val viewModel: SearchViewModel,
    private val label: Filter,
    private val key: String,
) {
    suspend fun load() {
        val prefMap = mutableMapOf<Filter, FilterOption?>()
        prefMap += filterData.selectedFilters
        // A blank key clears this filter; the label is still put in the map with a null option,
        // which is then skipped when building query filters.
        val selectedFilter = if (key.isBlank().not())
            viewModel.dataLoader.loadAs(key, FilterOption::class)
        else null
        prefMap[label] = selectedFilter
        viewModel.uiState =
            viewModel.uiState.copy(
                filterData = viewModel.uiState.filterData?.copy(
                    selectedFilter = null,
                    selectedFilters = prefMap.toPersistentMap(),
                ),
            )
        // Only filters with a chosen option become query parameters; null entries are dropped.
        val filters = mutableListOf<SelectedFilter>()
        for ((key, value) in prefMap) {
            val option = value?.let { SelectedFilter(key.queryParamKey, it.label) }
            option?.let { filters.add(it) }
        }
        // pageUrl is reset so the filtered search starts again from the first page.
        val request = viewModel.uiStateFlow.value.currentRequest.copy(
            filters = filters.toPersistentList(),
            pageUrl = null,
        )
        viewModel.uiStateFlow.value = UiState.Requested(request)
    }
}
