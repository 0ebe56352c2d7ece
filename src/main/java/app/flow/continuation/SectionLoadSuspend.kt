package app.flow.continuation

import app.cache.CacheResult
import app.ui3.RelativeTimeFormatter
import com.google.crypto.tink.shaded.protobuf.toFeedItem
import com.google.crypto.tink.shaded.protobuf.toSectionTheme
import feed.model.LinkEntry

/**
 * Loads one section lane and turns it into feed items, all themed with the section's theme. Any
 * failure from the API call or the mapping is passed to the repository's failure handler instead
 * of being thrown.
 */
internal suspend fun sectionLoadSuspend(repository: FeedLaneRepository, sectionKey: String, forceRefresh: Boolean, groupId: String, dateTimeFormatHelper: RelativeTimeFormatter): CacheResult {
    return repository.laneApi.getListItems(sectionKey, forceRefresh).map { body ->
        val sectionThemeConverter = repository.sectionThemeConverter
        val sectionTheme = toSectionTheme(body.theme, sectionThemeConverter)
        val items = buildList {
            for (standardLaneItem in body.items) {
                add(standardLaneItem.toFeedItem(groupId, null, sectionTheme, sectionThemeConverter, dateTimeFormatHelper))
            }
            val cursor = body.paging.cursor
            // A non-empty cursor means more items can be loaded, so a link entry is appended
            if (!cursor.isNullOrEmpty()) {
                // Added after the items, so the link entry is always the last element of the list.
                add(LinkEntry(groupId, cursor, false, null))
            }
        }
        CacheResult(Result.success(items), null)
    }.getOrElse { t ->
        CacheResult(repository.handleFailure(t), null)
    }
}
