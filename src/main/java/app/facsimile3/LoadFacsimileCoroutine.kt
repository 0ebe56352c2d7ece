/*
 * Loads a facsimile feed through the holder's loader and records the outcome in the holder's state
 * flow. It first publishes the given loading status, then writes Loaded with the new feed on
 * success. On failure it logs the error, stores an error code, and keeps the previous feed unless
 * a forced reload was requested.
 */
package app.facsimile3

import app.bridge2.LoaderHolder
import app.common.LoadState
import logging.AppLogger
import app.common.FeedErrorException
import app.flow.continuation.FacsimileFeedFilterParameters
import feed.model.FacsimileFeed
import kotlinx.coroutines.flow.update

class LoadFacsimileCoroutine(
    private val holder: LoaderHolder,
    private val uuid: String,
    private val forceReload: Boolean,
    private val params: FacsimileFeedFilterParameters,
    private val status: LoadState
) {
    private val appendItems = false

    suspend fun invoke() {
        // Clears any earlier error before the request so that only this load's outcome is shown.
        holder.state.update { it.copy(loadingState = status, error = null) }
        holder.loader.load(uuid, forceReload, params, holder.fullPageUrl).onSuccess { newFeed ->
            var feed = newFeed
            if (appendItems) {
                holder.state.value.feed?.let { existingFeed ->
                    feed = FacsimileFeed(
                        title = existingFeed.title,
                        items = existingFeed.items + newFeed.items,
                        fullPageUrl = existingFeed.fullPageUrl,
                        availability = existingFeed.availability,
                        analyticsMetadata = existingFeed.analyticsMetadata,
                        cdpMetadata = existingFeed.cdpMetadata
                    )
                }
            }
            holder.state.value = holder.state.value.copy(feed = feed, loadingState = LoadState.Loaded)
        }.onFailure { ex ->
            AppLogger.error(ex, "load() onFailure() $uuid")
            // A forced reload drops the previous feed, so its failure always ends in Error.
            // Otherwise, a previously loaded feed stays visible as Loaded next to the error code.
            val existingFeed = holder.state.value.feed.takeUnless { forceReload }
            val loadingState = if (existingFeed != null) LoadState.Loaded else LoadState.Error
            // Throwables other than FeedErrorException are recorded as "unknown_error".
            val errorCode = (ex as? FeedErrorException)?.code
                ?: "unknown_error"
            holder.state.value =
                holder.state.value.copy(feed = existingFeed, loadingState = loadingState, error = errorCode)
        }
    }
}
