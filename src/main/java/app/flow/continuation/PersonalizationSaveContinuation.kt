package app.flow.continuation

import actions.ActionListDefaults
import app.serial.MetadataHolder
import app.find.FindComposables
import app.cache.CacheEntry
import com.google.crypto.tink.shaded.protobuf.o0_2
import extensions.parseMaxAge
import extensions.stringOrNull
import feed.model.NewsFeed
import feed.model.NodeMetadata
import lists.toActionList
import lists.toItemList
import logging.AppLogger

/** Fetches a feed, stores its personalization test group data, and maps it into a cache entry. */
internal class PersonalizationSaveContinuation(
    private val repository : FeedLaneRepository,
    private val feedUrl : String,
    private val isRefresh : Boolean,
) {
    /**
     * Builds a cache entry for one feed page. A failed fetch gives an entry with only the error
     * value and no max-age from headers.
     */
    suspend operator fun invoke(): CacheEntry<NewsFeed> {
        val result = repository.laneApi.getFeed(feedUrl, isRefresh)
        if (result.isFailure) {
            return CacheEntry(
                value = repository.handleError(result.exceptionOrNull()!!),
            )
        }

        val response = result.getOrThrow()
        val feed = response.body
        // The personalization data is saved only when the event-relay metadata holds a
        // testGroupData string, and the save happens before mapping, so it is kept even if later
        // steps throw.
        feed.eventRelayMetadata?.stringOrNull("testGroupData")?.let {
            AppLogger.tree.debug("%s", "Saving personalization testGroupData: $it")
            repository.featureFlags.personalization.save(it)
        }

        val title = feed.topNavigation?.title.orEmpty()
        val actions = feed.topNavigation?.actions
            ?.mapNotNull(FindComposables::toSearchModel)
            ?.toActionList()
            ?: ActionListDefaults.EMPTY

        // Only the lane items on this page are mapped; later pages are reached through the
        // next-page URL and token below.
        val items = repository.mapFeedItems(feed.laneItems.items).toItemList()

        val sectionTheme = repository.sectionThemeConverter.convert(feed.sectionTheme)

        return CacheEntry(
            value = Result.success(
                NewsFeed(
                    title = title,
                    actions = actions,
                    items = items,
                    sectionTheme = sectionTheme,
                    analytics = MetadataHolder(feed.analyticsMetadata.orEmpty()),
                    eventRelay = MetadataHolder(feed.cdpMetadata.orEmpty()),
                    xandr = MetadataHolder(feed.xandrMetadata.orEmpty()),
                    erMetadata = repository.parseErMetadata(feed.eventRelayMetadata),
                    nodeMetadata = feed.nodeMetadata
                        ?.takeIf { md -> md.id.isNotEmpty() }
                        ?.let { md -> NodeMetadata(id = md.id, isFollowingEnabled = md.isFollowingEnabled) },
                    nextPageUrl = feed.laneItems.paging.fullPageUrl,
                    nextPageToken = feed.laneItems.paging.nextPage,
                    pageState = o0_2.n0(feed.pageState),
                    swipeableContent = o0_2.p0(
                        feed.swipeableContent,
                        repository.sectionThemeConverter,
                    ),
                ),
            ),
            maxAge = response.headers.parseMaxAge(),
        )
    }
}
