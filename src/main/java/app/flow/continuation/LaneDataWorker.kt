package app.flow.continuation

import app.cache.CacheEntry
import app.ui3.RelativeTimeFormatter
import feed.model.NewsFeed

/** Loads more items of a feed group ([surface]) from its list url ([cacheKey]), as a feed of those items. */
internal class LaneDataWorker(
    private val repo: FeedLaneRepository,
    private val cacheKey: String,
    private val forceReload: Boolean,
    private val surface: String,
    private val time: RelativeTimeFormatter,
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): CacheEntry<NewsFeed> =
        sectionLoadSuspend(repo, cacheKey, forceReload, surface, time) as CacheEntry<NewsFeed>
}
