/*
 * Fetches a channel's feed lanes from the lane repository on the I/O dispatcher, passing the
 * channel id, mode list and optional position through and returning the repository's Result.
 */
package app.cache2

import app.connectivity.AppDispatchers
import app.flow.continuation.FeedLaneRepository
import feed.model.NewsFeed
import kotlinx.coroutines.withContext

internal class ContentUpdater(
    private val store: FeedLaneRepository,
    private val dataSource: AppDispatchers,
) {
    suspend fun refreshContent(
        channelId: String,
        mode: List<String>,
        position: String?,
    ): Result<NewsFeed> = withContext(dataSource.io) {
        store.fetchLanes(channelId, mode, position)
    }
}
