package app.flow.continuation

import logging.AppLogger
import dto2.FindResponse
import feed.model.FindFeed
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the find view read from disk, then refreshes it from the network.
 *
 * [cachedView] is the find view from disk, if any.
 */
internal class FindViewWithFallback (
    private val cachedView: FindResponse?,
    private val repository: FeedLaneFetcher,
) {
    /**
     * At most two emissions: the cached view, then a failure only when no cached view was emitted.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<FindFeed>>) {
        var cacheEmitted = false
        if (cachedView != null) {
            AppLogger.debug("%s", "got find view from disk")

            // Conversion errors are caught so a bad cached view cannot stop the network refresh.
            val result = runCatching {
                repository.toFindFeed(cachedView!!)
            }

            // A cached view that can no longer be converted is dropped from disk.
            if (result.exceptionOrNull() != null) {
                repository.diskCache.remove(
                    FindResponse::class.java,
                    "find-view",
                )
            }

            // A failed conversion emits nothing; the collector only hears of it if the network
            // also fails.
            if (result.isSuccess) {
                collector.emit(result)
                cacheEmitted = true
            }
        }

        // Runs even when the cache was emitted; a network success emits nothing here.
        val networkResult = repository.fetchAndStore()

        networkResult.onFailure {
            AppLogger.error(it, "error find view from network")
            // The check is on whether a cached view was emitted, so an unconvertible cache
            // plus a network failure still emits the error.
            when (cacheEmitted) {
                false -> {
                    AppLogger.debug("%s", "error find view from network and no cached")
                    collector.emit(Result.failure(it))
                }

                else -> Unit
            }
        }
    }
}
