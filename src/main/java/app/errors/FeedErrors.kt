package app.errors

import app.common.FeedErrorException
import app.feed.FeedLoadError
import app.feed.FeedState
import app.feed.LoadingState

/**
 * The error a failed feed load leaves in [state]: the failure's code (else its message), and whether the first
 * page (not an appended one) or a refresh was loading when it failed.
 */
fun createErrorState(error: Throwable, state: FeedState): FeedLoadError =
    FeedLoadError(
        // A repository's failure is read by its code ("connectivity_error", ...), as the error pages compare it.
        message = (error as? FeedErrorException)?.code ?: error.message,
        wasLoadingFirstPage = state.loadingState != LoadingState.Append && state.loadingState != LoadingState.LoadMore,
        wasRefreshing = state.loadingState == LoadingState.Refresh,
    )
