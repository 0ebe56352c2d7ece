package app.errors

import app.feed.FeedLoadError
import app.feed.FeedState
import app.feed.LoadingState

/**
 * The error a failed feed load leaves in [state]: the failure's message, and whether the first
 * page (not an appended one) or a refresh was loading when it failed.
 */
fun createErrorState(error: Throwable, state: FeedState): FeedLoadError =
    FeedLoadError(
        message = error.message,
        wasLoadingFirstPage = state.loadingState != LoadingState.Append && state.loadingState != LoadingState.LoadMore,
        wasRefreshing = state.loadingState == LoadingState.Refresh,
    )
