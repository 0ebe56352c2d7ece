/*
 * Turns one edition page fetch into a cache entry holding a campaign page. Page-wide values such
 * as title, actions, section theme and the metadata holders are derived once and shared by every
 * edition lane it maps to a news feed. Fullscreen ad items become ad positions, and the result
 * keeps the page's item order. A failed fetch comes back as an entry wrapping the repository's
 * error result.
 */
package app.flow.continuation

import app.collections.ItemList
import app.collections.toItemList
import app.serial.MetadataHolder
import app.find.toSearchModel
import app.cache.CacheEntry
import app.flow.continuation.FeedLaneRepository.Companion.parseErMetadata
import dto2.EditionLane
import dto2.FullscreenAdPositionLaneItem
import extensions.parseMaxAge
import feed.mapper.FeedMappers
import feed.model.AdPosition
import feed.model.NewsFeed
import feed.model.NodeMetadata
import feed.model.CampaignPage
import logging.AppLogger

/** Fetches an edition page and maps its feed lanes and ad positions into a cache entry. */
internal class LaneFetchContinuation(
    private val repository : FeedLaneRepository,
    private val editionUrl : String,
    private val isRefresh : Boolean,
) {
    suspend operator fun invoke(): CacheEntry<CampaignPage> {
        val result = repository.laneApi.getEdition(editionUrl, isRefresh)
        // With no response there are no headers, so a failed entry carries only the repository's
        // error result and no max age from the server.
        if (result.isFailure) {
            return CacheEntry(
                value = repository.handleError(result.exceptionOrNull()!!),
            )
        }

        val response = result.getOrThrow()
        val edition = response.body

        // A missing top navigation gives an empty title and empty actions, and actions whose
        // search model maps to null are left out.
        val title = edition.topNavigation?.title.orEmpty()
        val actions = edition.topNavigation?.actions
            ?.mapNotNull { it.toSearchModel() }
            ?.toItemList()
            ?: ItemList()

        // This page theme is the fallback for any lane whose own theme converts to null.
        val sectionTheme = repository.sectionThemeConverter.convert(edition.sectionTheme)
        val erMetadata = edition.eventRelayPageMetadata.parseErMetadata()
        // Each lane uses its own analytics metadata when present and falls back to this page-level
        // holder.
        val analyticsDefault = MetadataHolder(edition.analyticsMetadata.orEmpty())
        val cdpMetadata = MetadataHolder(edition.cdpMetadata.orEmpty())
        val xandr = MetadataHolder(edition.xandrMetadata.orEmpty())
        // A node id that is empty yields no node metadata at all.
        val nodeMetadata = edition.nodeMetadata
            ?.takeIf { md -> md.id.isNotEmpty() }
            ?.let { md -> NodeMetadata(id = md.id, isFollowingEnabled = md.followingEnabled) }
        val swipeableContent = FeedMappers.toSwipeableContent(
            edition.swipeableContent,
            repository.sectionThemeConverter,
        )

        val parsedItems = edition.data.mapNotNull{ item ->
            when (item) {
                is EditionLane -> NewsFeed(
                    title = item.title.orEmpty(),
                    actions = actions,
                    items = repository.mapFeedItems(item.items).toItemList(),
                    sectionTheme = repository.sectionThemeConverter.convertOrNull(item.sectionTheme) ?: sectionTheme,
                    analyticsMetadata = item.analyticsMetadata?.let(::MetadataHolder) ?: analyticsDefault,
                    cdpMetadata = cdpMetadata,
                    xandrMetadata = xandr,
                    eventRelayViewMetadata = erMetadata,
                    nodeMetadata = nodeMetadata,
                    swipeableContent = swipeableContent,
                )
                is FullscreenAdPositionLaneItem -> item.slotIdentifier?.takeUnless { it.isEmpty() }?.let { id ->
                    AdPosition(
                        id = item.id,
                        slotIdentifier = id,
                    )
                }
                else -> {
                    // Any other item type is logged and dropped by mapNotNull, as is an ad
                    // position whose slot identifier is null or empty.
                    AppLogger.tree.debug("%s", "Discarding unsupported item ${item::class.java.simpleName}")
                    null
                }
            }
        }

        // The max age parsed from the response headers goes with the page.
        return CacheEntry(
            value = Result.success(
                CampaignPage(
                    title = title,
                    items = parsedItems.toItemList(),
                ),
            ),
            maxAge = response.headers.parseMaxAge(),
        )
    }
}
