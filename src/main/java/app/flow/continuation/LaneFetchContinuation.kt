package app.flow.continuation

import actions.ActionListDefaults
import app.serial.MetadataHolder
import app.find.FindComposables
import app.cache.CacheEntry
import com.google.crypto.tink.shaded.protobuf.o0_2
import dto2.ContainerItem
import dto2.FullscreenAdPositionLaneItem
import extensions.parseMaxAge
import feed.model.AdPosition
import feed.model.NewsFeed
import feed.model.NodeMetadata
import feed.model.Page2
import lists.toActionList
import lists.toItemList
import logging.AppLogger

/** Fetches an edition page and maps its feed lanes and ad positions into a cache entry. */
internal class LaneFetchContinuation(
    private val repository : FeedLaneRepository,
    private val editionUrl : String,
    private val isRefresh : Boolean,
) {
    /**
     * Builds a cache entry for one edition page. A failed fetch gives an entry with only the error
     * value and no max-age from headers.
     */
    suspend operator fun invoke(): CacheEntry<Page2> {
        val result = repository.laneApi.getEdition(editionUrl, isRefresh)
        if (result.isFailure) {
            return CacheEntry(
                value = repository.handleError(result.exceptionOrNull()!!),
            )
        }

        val response = result.getOrThrow()
        val edition = response.body

        // The title, actions, theme and metadata are read once here and shared by every container
        // on the page.
        val title = edition.topNavigation?.title.orEmpty()
        val actions = edition.topNavigation?.actions
            ?.mapNotNull(FindComposables::toSearchModel)
            ?.toActionList()
            ?: ActionListDefaults.EMPTY

        val pageState = o0_2.n0(edition.pageState)

        val sectionTheme = repository.sectionThemeConverter.convert(edition.sectionTheme)
        val erMetadata = repository.parseErMetadata(edition.eventRelayMetadata)
        val analyticsDefault = MetadataHolder(edition.analyticsMetadata.orEmpty())
        val eventRelay = MetadataHolder(edition.cdpMetadata.orEmpty())
        val xandr = MetadataHolder(edition.xandrMetadata.orEmpty())
        val nodeMetadata = edition.nodeMetadata
            ?.takeIf { md -> md.id.isNotEmpty() }
            ?.let { md -> NodeMetadata(id = md.id, isFollowingEnabled = md.isFollowingEnabled) }
        val swipeableContent = o0_2.p0(
            edition.swipeableContent,
            repository.sectionThemeConverter,
        )

        // Each container becomes its own NewsFeed, and ad positions are interleaved in response
        // order; anything else is dropped.
        val parsedItems = edition.items.mapNotNull{ item ->
            when (item) {
                is ContainerItem -> NewsFeed(
                    title = item.title.orEmpty(),
                    actions = actions,
                    items = repository.mapFeedItems(item.items).toItemList(),
                    sectionTheme = repository.sectionThemeConverter.convertOrNull(item.themeId) ?: sectionTheme,
                    analytics = item.metadata?.let(::MetadataHolder) ?: analyticsDefault,
                    eventRelay = eventRelay,
                    xandr = xandr,
                    erMetadata = erMetadata,
                    nodeMetadata = nodeMetadata,
                    pageState = pageState,
                    swipeableContent = swipeableContent,
                )
                is FullscreenAdPositionLaneItem -> item.slotIdentifier?.takeUnless { it.isEmpty() }?.let { id ->
                    AdPosition(
                        position = item.position,
                        identifier = id,
                    )
                }
                else -> {
                    AppLogger.tree.debug("%s", "Discarding unsupported item ${item::class.java.simpleName}")
                    null
                }
            }
        }

        return CacheEntry(
            value = Result.success(
                Page2(
                    title = title,
                    items = parsedItems.toItemList(),
                ),
            ),
            maxAge = response.headers.parseMaxAge(),
        )
    }
}
