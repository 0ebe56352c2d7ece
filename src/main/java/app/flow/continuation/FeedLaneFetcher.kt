package app.flow.continuation

import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.serial.MetadataHolder
import app.storage.AppPreferences
import appscope.ApplicationScope
import com.google.crypto.tink.shaded.protobuf.o0_2
import dto2.FindResponse
import dto2.HeaderLaneItem
import dto2.LaneItemDtoType
import dto2.LinkDto
import dto2.TileLaneItem
import feed.model.AccordionGroup
import feed.model.BasicHeader
import feed.model.FilteredBanner
import feed.model.FilteredCard
import feed.model.FilteredLink
import feed.model.FilteredLinkGroup
import feed.model.FilteredTile
import feed.model.FindFeed
import feed.model.QuickLinkGroup
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import logging.AppLogger
import scope.TaskScope

/** Fetches the find view, maps its header and tile lane items, and stores the raw response. */
internal class FeedLaneFetcher(
    dispatchers: AppDispatchers,
    networkChecker: NetworkChecker,
    /**
     * Retrieves the find-view response from the backend.
     */
    private val laneClient: ApiClient,
    /**
     * Persists the raw find-view response.
     */
    val diskCache: AppPreferences,
    mappers: ApplicationScope,
) : RepositoryBase(dispatchers, networkChecker) {

    private val mappers: TaskScope = mappers

    /**
     * Fetches the find-view feed, maps it, and persists the raw response.
     */
    suspend fun fetchAndStore(): Result<FindFeed> {
        val result = laneClient.getFind()
        // A failed fetch returns before the try block, so nothing is mapped or saved and the error
        // goes through handleError instead.
        if (result.isFailure) return handleError(result.exceptionOrNull()!!)

        return try {
            val raw = result.getOrThrow().body
            // Mapping runs before the save, so a response that throws while mapping is never
            // written to disk and the caller gets handleError's result.
            val mapped = toLaneResponse(raw)
            AppLogger.tree.debug("%s", "storing find view to disk after checking the response is usable")
            // The raw response is stored, not the mapped feed, under the fixed key "find-view";
            // each successful fetch replaces the previous one.
            diskCache.save("find-view", raw, FindResponse::class)
            Result.success(mapped)
        } catch (e: Throwable) {
            // Any throw from reading the body, mapping or saving ends up here, so this method
            // reports failures through its Result rather than by throwing.
            handleError(e)
        }
    }

    /**
     * A null children list gives an empty list, and a missing label becomes an empty title; each
     * link carries its parent's filters.
     */
    private fun toFilteredLinks(children: List<LinkDto>?, filters: FeedLaneItemFilters): List<FilteredLink> =
        children?.map { child -> FilteredLink(child.url, child.label.orEmpty(), filters) }.orEmpty()

    fun toLaneResponse(response: dto2.FindResponse): FindFeed {
        // Each lane item expands into zero or more feed items, and flatMap keeps them in response
        // order, with each header ahead of its own items.
        val items = response.laneItems.items.flatMap { item ->
            when (item) {
                is HeaderLaneItem -> {
                    val filters = o0_2.j0(item.filters)
                    // A null or empty title produces no header, so a lane can appear without one.
                    val header = item.title
                        ?.takeIf { title -> title.isNotEmpty() }
                        ?.let { title -> BasicHeader(title, filters) }
                    // Child types other than the four mapped below are dropped, while the lane's
                    // other children are kept.
                    val laneItems = item.items.mapNotNull { laneItem ->
                        when (laneItem.type) {
                            LaneItemDtoType.GROUP -> AccordionGroup(
                                name = laneItem.url,
                                title = laneItem.title.orEmpty(),
                                links = toFilteredLinks(laneItem.children, filters),
                                filters = filters,
                            )
                            // A LIST takes its heading from label and its subtitle from title, the
                            // reverse of the tile mapping's field use and unlike GROUP, which
                            // takes its heading from title.
                            LaneItemDtoType.LIST -> FilteredLinkGroup(
                                name = laneItem.url,
                                title = laneItem.label.orEmpty(),
                                subtitle = laneItem.title.orEmpty(),
                                links = toFilteredLinks(laneItem.children, filters),
                                filters = filters,
                            )
                            LaneItemDtoType.BANNER -> FilteredBanner(laneItem.url, laneItem.label.orEmpty(), filters)
                            LaneItemDtoType.CARD -> FilteredCard(laneItem.url, laneItem.label.orEmpty(), filters)
                            else -> null
                        }
                    }
                    // With no header and no mappable children, this lane contributes nothing.
                    listOfNotNull(header) + laneItems
                }
                // Tiles are collected into a single group after the optional header.
                is TileLaneItem -> {
                    val filters = o0_2.j0(item.filters)
                    val header = item.title
                        ?.takeIf { title -> title.isNotEmpty() }
                        ?.let { title -> BasicHeader(title, filters) }
                    // The tile group is always emitted, even when the lane has no tiles, so a tile
                    // lane yields one or two items.
                    val tiles = QuickLinkGroup(
                        tiles = item.items.map { tile ->
                            FilteredTile(
                                url = tile.url,
                                title = tile.label.orEmpty(),
                                subtitle = tile.title.orEmpty(),
                                filters = filters,
                            )
                        },
                        filters = filters,
                    )
                    listOfNotNull(header, tiles)
                }
                else -> {
                    // Unsupported lane types are only logged and skipped; they do not fail the
                    // whole feed.
                    AppLogger.tree.debug("%s", "Discarding item ${item::class.java.simpleName}")
                    emptyList()
                }
            }
        }
        return FindFeed(
            items = items,
            analytics = MetadataHolder(response.analyticsMetadata.orEmpty()),
            eventRelay = MetadataHolder(response.cdpMetadata.orEmpty()),
        )
    }
}
