package app.flow.continuation

import app.cache.CacheResult
import app.ui3.RelativeTimeFormatter
import app.collections.toItemList
import feed.mapper.FeedMappers
import feed.model.Container
import feed.model.LinkEntry
import feed.model.NewsFeed

/**
 * Loads one section lane and turns it into a feed of its items, all in its group. Any
 * failure from the API call or the mapping is passed to the repository's failure handler instead
 * of being thrown.
 */
internal suspend fun sectionLoadSuspend(repository: FeedLaneRepository, sectionKey: String, forceRefresh: Boolean, groupId: String, dateTimeFormatHelper: RelativeTimeFormatter): CacheResult {
    return repository.laneApi.getListItems(sectionKey, forceRefresh).mapCatching { response ->
        val body = response.body
        val sectionThemeConverter = repository.sectionThemeConverter
        val swipeableContent = FeedMappers.toSwipeableContent(body.swipeableContent, sectionThemeConverter)
        val items = buildList<Container> {
            for (standardLaneItem in body.items) {
                add(FeedMappers.toListItem(standardLaneItem, groupId, null, swipeableContent, sectionThemeConverter, dateTimeFormatHelper))
            }
            val cursor = body.paging.nextPageUrl
            // A non-empty cursor means more items can be loaded, so a link entry is appended
            if (!cursor.isNullOrEmpty()) {
                // Added after the items, so the link entry is always the last element of the list.
                add(LinkEntry(groupId, cursor, false, null))
            }
        }
        CacheResult(Result.success(NewsFeed(items = items.toItemList(), analyticsMetadata = null, cdpMetadata = null, swipeableContent = swipeableContent)), null)
    }.getOrElse { t ->
        CacheResult(repository.handleFailure(t), null)
    }
}
