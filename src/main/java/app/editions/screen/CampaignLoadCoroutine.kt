/*
 * Loads a campaign feed through the store's data source and writes the outcome into the store's UI
 * state. The loading state is published first. The loaded data is then optionally appended to the
 * feed already held, and success or failure replaces the state. On failure, a previously shown
 * feed stays visible unless the cache was being cleared.
 */
package app.editions.screen

import app.flow.continuation.EditionsFeedFilterParameters
import app.common.FeedErrorException as ErrorWithCode
import feed.model.EditionsFeed
import kotlinx.coroutines.flow.update
import app.bridge2.EditionsFeed as FeedStore
import app.common.LoadState
import logging.AppLogger

suspend fun loadCampaign(
    store: FeedStore,
    campaignKey: String,
    clearCache: Boolean, campaignRequest: EditionsFeedFilterParameters, loadStatus: LoadState, mergeWithCached: Boolean,
) {
    // Sets loadStatus before the suspending load, so the UI shows it for as long as the load runs.
    store.uiState.update {
        it.copy(loadingState = loadStatus)
    }

    store.ds.load(campaignKey, clearCache, campaignRequest)
        .map { data ->
            // Appends the new items to the cached feed when merging is requested
            val cachedFeed = if (mergeWithCached) store.currentState.feed else null
            // This is null when merging is off or when no feed is held yet, and in both cases the
            // new data is used unchanged.
            if (cachedFeed != null) {
                // The merged feed keeps the cached metadata but takes the next page from the new
                // data.
                EditionsFeed(cachedFeed.items + data.items, data.nextPageUrl, cachedFeed.analyticsMetadata, cachedFeed.cdpMetadata)
            } else {
                data
            }
        }.onSuccess { data ->
            store.uiState.value = store.currentState.copy(
                feed = data,
                loadingState = LoadState.Loaded,
                error = null,
            )
        }.onFailure { throwable ->
            AppLogger.error(throwable, "load() onFailure() $campaignKey")
            // If clearCache is true, failedFeed is null and the state becomes Error. Otherwise a
            // held feed keeps the state Loaded while the error code is still recorded. A throwable
            // that is not ErrorWithCode is recorded as "unknown_error".
            val failedFeed = store.currentState.feed.takeUnless { clearCache }
            store.uiState.value = store.currentState.copy(
                feed = failedFeed,
                loadingState = if (failedFeed != null) LoadState.Loaded else LoadState.Error,
                error = (throwable as? ErrorWithCode)?.code ?: "unknown_error",
            )
        }
}
