/*
 * Applies a filter choice restored from an encoded string and restarts the search with it. load
 * merges the constructor's selected filters with the option decoded for label, writes the merged
 * map into the view model's uiState, then turns each non-null entry into a SelectedFilter. It then
 * emits an ErrorState carrying the rebuilt request to uiStateFlow.
 */
package app.feed4

import app.collections.toItemList
import feed.model.Filter
import feed.model.FilterOption
import feed.model.FilterOptionSerializer
import feed.model.SearchRequest
import feed.model.SelectedFilter
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.withContext

internal class SavedAssetsLoader(
    private val filterData: FilterData,
    private val viewModel: SearchViewModel,
    private val label: Filter,
    private val key: String,
) {
    suspend fun load() {
        val prefMap = mutableMapOf<Filter, FilterOption?>()
        prefMap += filterData.selectedFilters
        // A blank key stores null for label. That keeps label in the map shown by the chips but
        // leaves it out of the request's filters built below.
        val selectedFilter = if (key.isBlank().not())
            withContext(viewModel.dataLoader.dispatcher) { viewModel.dataLoader.decodeFromString(FilterOptionSerializer, key) }
        else null
        prefMap[label] = selectedFilter
        viewModel.uiState =
            viewModel.uiState.copy(
                filterData = viewModel.uiState.filterData?.copy(
                    selectedFilter = null,
                    selectedFilters = prefMap.toPersistentMap(),
                ),
            )
        val filters = mutableListOf<SelectedFilter>()
        for ((key, value) in prefMap) {
            val option = value?.let { SelectedFilter(key.queryParamKey, it.value) }
            option?.let { filters.add(it) }
        }
        // The page url is reset so the filtered search starts again from the first page.
        val request = (viewModel.uiStateFlow.value.value as SearchRequest).copy(
            filters = filters.toItemList(),
            fullPageUrl = null,
        )
        viewModel.uiStateFlow.value = ErrorState(request)
    }
}
