/*
 * Loads one feed page through the view model's use case and folds the result into its UI state. On
 * success, the page's next-page url is written to requestArgs before the state is built. Because
 * of that order, canLoadMore and currentMonthFilter reflect the new args. Metadata, screen
 * tracking and auto-open then run against the updated state. On failure, the pending OEF is
 * cleared, and whether a next-page url exists decides between a queued user message and a
 * screen-level error.
 */
package app.facsimile3

import ads.compose.FormattedText
import app.common.FeedErrorException

class FetchFacsimileInfoCoroutine(private val viewModel: FacsimileFeedViewModel) {
    suspend fun invoke() {
        // Availability is requested only while the state holds none, and the last known value is
        // kept when a feed omits it.
        val feedResult = viewModel.getFacsimilesFeedUseCase().load(
            viewModel.getNavigationUuid(),
            filterParams = viewModel.requestArgs.filter.toFilterParameters()
                .copy(includeAvailability = viewModel.uiState.value.availability == null),
            fullPageUrl = viewModel.requestArgs.fullPageUrl
        )
        // An empty feed title keeps the title already shown.
        feedResult.onSuccess { feed ->
            val updatedTitle = if (feed.title.isEmpty()) viewModel.uiState.value.title else feed.title
            val args = viewModel.requestArgs
            // Keeps the current filter and replaces the url; a null url means no further page
            // exists.
            viewModel.setRequestArgs(RequestArgs(args.filter, feed.fullPageUrl))
            viewModel.setState(
                viewModel.uiState.value.copy(
                    title = updatedTitle,
                    isLoading = false,
                    isAppending = false,
                    items = viewModel.mapItems(feed.items),
                    canLoadMore = viewModel.requestArgs.fullPageUrl != null,
                    currentMonthFilter = viewModel.requestArgs.filter,
                    error = null,
                    availability = feed.availability?.let { createItemList(it) }
                        ?: viewModel.uiState.value.availability
                )
            )
            viewModel.setAnalyticsMetadata(feed.analyticsMetadata)
            viewModel.setCdpMetadata(feed.cdpMetadata)
            viewModel.trackScreenView()
            viewModel.autoOpenFromNavArgs()
        }.onFailure { throwable ->
            viewModel.setPendingOEF(null)
            // A non-null url means earlier pages loaded, so existing items stay and only a message
            // is added.
            val isLoadingMore = viewModel.requestArgs.fullPageUrl != null
            val errorCode = if (throwable is FeedErrorException) throwable.code else null
            if (isLoadingMore) {
                // message shown when loading a further page fails
                val newError =
                    FormattedText(2131886351)
                val updatedMessages = viewModel.uiState.value.userMessages.appendMessage(newError)
                viewModel.setState(
                    viewModel.uiState.value.copy(
                        isLoading = false,
                        isAppending = false,
                        userMessages = createItemList(updatedMessages)
                    )
                )
            } else {
                // Stores the feed's error code, or an empty string for any other throwable, so
                // error is non-null after every failure.
                viewModel.setState(
                    viewModel.uiState.value.copy(
                        isLoading = false,
                        isAppending = false,
                        canLoadMore = viewModel.requestArgs.fullPageUrl != null,
                        error = errorCode ?: ""
                    )
                )
            }
        }
    }
}
