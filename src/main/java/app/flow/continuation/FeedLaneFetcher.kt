package app.flow.continuation

import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.serial.MetadataHolder
import app.storage.AppPreferences
import dto2.FindResponse
import dto2.BasicMenuLaneItem as HeaderLaneItem
import dto2.Link as LinkDto
import dto2.MenuConfigType
import dto2.QuickLinkMenuLaneItem as TileLaneItem
import feed.model.AccordionGroup
import feed.model.BasicHeader
import feed.model.FilteredBanner
import feed.model.FilteredCard
import feed.model.FilteredLink
import feed.model.FilteredLinkGroup
import feed.model.FindFeed
import feed.model.QuickLinkGroup
import feed.mapper.FeedMappers
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger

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
    /** The IO scope that clearing the stored find view is launched on. */
    val scope: CoroutineScope,
) : RepositoryBase(dispatchers, networkChecker) {

    /** Drops the stored find view, in a job launched on [scope]; the caller does not wait for it. */
    fun clearStored(): Job = scope.launch { diskCache.remove(FindResponse::class.java, "find-view") }

    /**
     * The find screen follows the stored find view: with none stored (never fetched, or dropped with
     * the caches), it is fetched and stored, and the store hands it on; a failed fetch throws.
     */
    suspend fun onPageReceived(stored: FindResponse?) {
        if (stored == null) fetchAndStore().getOrThrow()
    }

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
            val mapped = toFindFeed(raw)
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
     * A null links list gives an empty list; each link carries its parent's filters.
     */
    private fun toFilteredLinks(children: List<LinkDto>?, filters: FeedLaneItemFilters): List<FilteredLink> =
        children?.map { child -> FilteredLink(child.label, child.url, filters) }.orEmpty()

    fun toFindFeed(response: dto2.FindResponse): FindFeed {
        // Each lane item expands into zero or more feed items, and flatMap keeps them in response
        // order, with each header ahead of its own items.
        val items = response.laneItems.items.flatMap { item ->
            when (item) {
                is HeaderLaneItem -> {
                    val filters = FeedMappers.toFilters(item.filters)
                    // A null or empty title produces no header, so a lane can appear without one.
                    val header = item.title
                        ?.takeIf { title -> title.isNotEmpty() }
                        ?.let { title -> BasicHeader(title, filters) }
                    // Child types other than the four mapped below are dropped, while the lane's
                    // other children are kept.
                    val laneItems = item.menuConfiguration.filterNotNull().mapNotNull { laneItem ->
                        when (laneItem.type) {
                            MenuConfigType.AccordionGroup -> AccordionGroup(
                                title = laneItem.label,
                                icon = laneItem.iconName.orEmpty(),
                                childLinks = toFilteredLinks(laneItem.links, filters),
                                filters = filters,
                            )
                            // A parent link heads its own links.
                            MenuConfigType.ParentLink -> FilteredLinkGroup(
                                title = laneItem.label,
                                link = laneItem.url,
                                icon = laneItem.iconName,
                                links = toFilteredLinks(laneItem.links, filters),
                                filters = filters,
                            )
                            MenuConfigType.PrimaryLink -> FilteredBanner(laneItem.label, laneItem.url, filters)
                            MenuConfigType.Link -> FilteredCard(laneItem.label, laneItem.url, filters)
                            else -> null
                        }
                    }
                    // With no header and no mappable children, this lane contributes nothing.
                    listOfNotNull(header) + laneItems
                }
                // Tiles are collected into a single group after the optional header.
                is TileLaneItem -> {
                    val filters = FeedMappers.toFilters(item.filters)
                    val header = item.title
                        ?.takeIf { title -> title.isNotEmpty() }
                        ?.let { title -> BasicHeader(title, filters) }
                    // The tile group is always emitted, even when the lane has no tiles, so a tile
                    // lane yields one or two items.
                    val tiles = QuickLinkGroup(
                        links = item.menuConfiguration.map { tile ->
                            FilteredLink(
                                title = tile.label,
                                link = tile.url,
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
            analyticsMetadata = MetadataHolder(response.analyticsMetadata.orEmpty()),
            cdpMetadata = MetadataHolder(response.cdpMetadata.orEmpty()),
        )
    }
}
