/*
 * Turns one feed fetch into a cache entry holding a single news feed, built from the page's lane
 * items, top navigation, section theme and metadata. Before any mapping, a test group data string
 * found in the event relay page metadata is handed to the repository's identity manager. A failed
 * fetch comes back as an entry wrapping the repository's error result, with no max age.
 */
package app.flow.continuation

import app.collections.ItemList
import app.collections.toItemList
import app.serial.MetadataHolder
import app.find.toSearchModel
import app.cache.CacheEntry
import app.flow.continuation.FeedLaneRepository.Companion.parseErMetadata
import extensions.parseMaxAge
import extensions.stringOrNull
import feed.mapper.FeedMappers
import feed.model.NewsFeed
import feed.model.NodeMetadata
import logging.AppLogger

/** Fetches a feed, stores its personalization test group data, and maps it into a cache entry. */
internal class PersonalizationSaveContinuation(
    private val repository : FeedLaneRepository,
    private val feedUrl : String,
    private val isRefresh : Boolean,
) {
    suspend operator fun invoke(): CacheEntry<NewsFeed> {
        val result = repository.laneApi.getFeed(feedUrl, isRefresh)
        if (result.isFailure) {
            return CacheEntry(
                value = repository.handleError(result.exceptionOrNull()!!),
            )
        }

        val response = result.getOrThrow()
        val feed = response.body
        // The test group data is saved before any mapping, so it is stored even if a later step
        // throws, and on every successful fetch, refresh or not. Without that string nothing is
        // saved.
        feed.eventRelayPageMetadata?.stringOrNull("testGroupData")?.let {
            AppLogger.tree.debug("%s", "Saving personalization testGroupData: $it")
            repository.identityManager.saveTestGroupData(it)
        }

        // A missing top navigation gives an empty title and an empty action list.
        val title = feed.topNavigation?.title.orEmpty()
        val actions = feed.topNavigation?.actions
            ?.mapNotNull { it.toSearchModel() }
            ?.toItemList()
            ?: ItemList()

        // Only the lane items on this page are mapped; later pages are reached through the
        // next-page URL below.
        val items = repository.mapFeedItems(feed.laneItems.items).toItemList()

        val sectionTheme = repository.sectionThemeConverter.convert(feed.sectionTheme)

        // Node metadata is kept only for a non-empty id, the paging URLs are carried over as they
        // stand, and the max age comes from the response headers.
        return CacheEntry(
            value = Result.success(
                NewsFeed(
                    title = title,
                    actions = actions,
                    items = items,
                    sectionTheme = sectionTheme,
                    analyticsMetadata = MetadataHolder(feed.analyticsMetadata.orEmpty()),
                    cdpMetadata = MetadataHolder(feed.cdpMetadata.orEmpty()),
                    xandrMetadata = MetadataHolder(feed.xandrMetadata.orEmpty()),
                    eventRelayViewMetadata = feed.eventRelayPageMetadata.parseErMetadata(),
                    nodeMetadata = feed.nodeMetadata
                        ?.takeIf { md -> md.id.isNotEmpty() }
                        ?.let { md -> NodeMetadata(id = md.id, isFollowingEnabled = md.followingEnabled) },
                    fullPageUrl = feed.laneItems.paging.fullPageUrl,
                    nextPageUrl = feed.laneItems.paging.nextPageUrl,
                    swipeableContent = FeedMappers.toSwipeableContent(
                        feed.swipeableContent,
                        repository.sectionThemeConverter,
                    ),
                ),
            ),
            maxAge = response.headers.parseMaxAge(),
        )
    }
}
