/*
 * Runs one search page request and folds its result into the view model. handle passes
 * refreshContent the query, the filters formatted as strings and the page url. On success or
 * failure it writes a new uiState and then sets uiStateFlow to a LoadedState. On success that
 * state carries the next page url; on failure it carries the unchanged request. Throughout, a
 * request with a non-null fullPageUrl counts as a follow-up page.
 */
package app.feed4

import app.article4.DiscoverTab
import app.article4.ScreenView
import app.article4.TrackedEvent
import ads.compose.FormattedText
import app.common.FeedErrorException
import fi.fenravo.ink.R
import feed.model.SearchFilter
import feed.model.SearchRequest
import feed.model.Teaser
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentList
import logging.AppLogger

internal class SearchResultHandler(
    private val viewModel: SearchViewModel,
    private val request: SearchRequest,
) {
    /**
     * On success, error becomes no_content only when no teasers came back and the shown list stays
     * empty. For example, 10 items shown and 0 new teasers on a follow-up page gives error null
     * and keeps the 10 items, while a first page with 0 teasers gives no_content. Every success
     * also clears userMessages and sets canLoadMore from whether nextPageUrl is non-empty.
     */
    suspend fun handle() {
        // Each SelectedFilter becomes one "queryParamKey=value" string, in the order of
        // request.filters.
        val result = viewModel.searchFeedUseCase.refreshContent(request.query, request.filters.map { "${it.queryParamKey}=${it.value}" }, request.fullPageUrl)
        // On success a follow-up page's teasers are appended to the items already shown, while a
        // first page replaces the item list.
        result.fold(
            onSuccess = { newsFeed ->
                val teasers = newsFeed.items.filterIsInstance<Teaser>()
                val filterInfo = newsFeed.items.filterIsInstance<SearchFilter>().firstOrNull()
                val hasFullPageUrl = !newsFeed.nextPageUrl.isNullOrEmpty()

                // update metadata
                viewModel.metadataHolderR = newsFeed.analyticsMetadata
                viewModel.metadataHolderS = newsFeed.cdpMetadata
                viewModel.eventTracker?.reduce(
                    TrackedEvent(ScreenView(DiscoverTab.SEARCH), viewModel.metadataHolderR, viewModel.metadataHolderS)
                )

                // update feed page url
                val updatedRequest = request.copy(fullPageUrl = newsFeed.nextPageUrl)

                viewModel.uiState =
                    viewModel.uiState.copy(
                        currentRequest = updatedRequest,
                        isAppending = false,
                        isLoading = false,
                        items = (if (request.fullPageUrl != null) viewModel.uiState.items + teasers else teasers).toImmutableList(),
                        error = if (teasers.isEmpty() && (request.fullPageUrl == null || viewModel.uiState.items.isEmpty())) "no_content" else null,
                        filterData = viewModel.uiState.filterData ?: filterInfo?.let {
                            // This is built only when no FilterData exists yet and the response
                            // holds a SearchFilter item. Filter options from the first such
                            // response therefore persist across later pages, and selections start
                            // empty.
                            FilterData(
                                selectedFilter = null,
                                filters = persistentMapOf(
                                    FilterKey.SortOrder to filterInfo.sortOrderFilter,
                                    FilterKey.FilterBySection to filterInfo.sectionFilter,
                                    FilterKey.FilterByPeriod to filterInfo.periodFilter,
                                ),
                                selectedFilters = persistentMapOf(),
                            )
                        },
                        canLoadMore = hasFullPageUrl,
                        userMessages = persistentListOf(),
                        swipeableContent = newsFeed.swipeableContent,
                    )
                AppLogger.d("handlePagingSuccess total items=${viewModel.uiState.items.size} and hasFullPageUrl=$hasFullPageUrl")
                viewModel.uiStateFlow.value = LoadedState(updatedRequest)
            },
            onFailure = { exception ->
                val isEndOfPaging = request.fullPageUrl != null
                val errorMessage = (exception as? FeedErrorException)?.code ?: ""
                if (isEndOfPaging && viewModel.uiState.items.isNotEmpty()) {
                    // A failed follow-up page with items already shown keeps those items, clears
                    // error, stops paging and adds a user message. Otherwise the list is emptied
                    // and error holds the FeedErrorException code, or an empty string for any
                    // other exception.
                    viewModel.uiState =
                        viewModel.uiState.copy(
                            currentRequest = request,
                            isAppending = false,
                            isLoading = false,
                            canLoadMore = false,
                            error = null,
                            userMessages = (viewModel.uiState.userMessages + FormattedText(
                                R.string.te_top_spacer_text
                            )).toPersistentList(),
                        )
                } else viewModel.uiState =
                    viewModel.uiState.copy(
                        currentRequest = request,
                        isAppending = false,
                        isLoading = false,
                        canLoadMore = false,
                        error = errorMessage,
                        items = persistentListOf(),
                    )
                viewModel.uiStateFlow.value = LoadedState(request)
            }
        )
    }
}
