package app.flow.continuation

import app.cache.BoundedCache
import feed.mapper.FeedMappers
import app.collections.ItemList
import app.collections.toItemList
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import dto2.AdPositionLaneItem
import dto2.TalviZoLaneItem
import dto2.SearchFilterLaneItem
import dto2.FacsimileCollectionLaneItem
import dto2.FeedItem
import dto2.SearchResponse
import dto2.ListLaneItem
import dto2.IFrameLaneItem
import dto2.StandardLaneItem
import dto2.TickerLaneItem as TickerItem
import eventrelay.model.OtherViewMetadata
import feed.model.AdPlaceHolder
import feed.model.BannerEntry
import feed.model.Document
import feed.model.Container
import feed.model.Filter
import feed.model.FilterOption
import feed.model.LinkEntry
import feed.model.MobileAd
import feed.model.NewsFeed
import feed.model.CampaignPage
import feed.model.SearchFilter
import feed.model.TabletAd
import feed.model.TickerEntry
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import app.identity.IdentityManager
import jsonpath.getNested
import jsonpath.getString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import logging.AppLogger
import app.serial.MetadataHolder
import app.net.response.ApiClient
import app.util.createRelativeTimeFormatter
import app.processing.SectionThemeConverter

/**
 * Repository for fetching and caching feed lane data.
 *
 * Cached lanes are kept in [cache] per key; search results are fetched through [laneApi].
 * Maps API responses to domain models and extracts event relay metadata.
 *
 * @property dispatchers Coroutine dispatchers for threading
 * @property connectionMonitor Network connectivity checker
 * @property cache Tagged holder for cached lane data
 * @property laneApi API client for lane requests
 * @property sectionThemeConverter Converter for theme mapping
 * @property identityManager Identity manager
 */
internal class FeedLaneRepository(
    dispatchers: AppDispatchers,
    connectionMonitor: NetworkChecker,
    val cache: BoundedCache,
    val laneApi: ApiClient,
    val sectionThemeConverter: SectionThemeConverter,
    val identityManager: IdentityManager,
) : RepositoryBase(dispatchers, connectionMonitor) {

    /**
     * Fetch lane by key.
     *
     * Forced refresh removes the cached entry for the key before fetching.
     *
     * @param path Cache key of the lane
     * @param forceReload Clear cache and refetch from network
     * @return CampaignPage with the page's containers
     */
    internal suspend fun fetchByKey(path: String, forceReload: Boolean): Result<CampaignPage> {
        // The entry is cleared before the lookup so getCachedValue misses and runs the fetch
        // block.
        if (forceReload) {
            cache.clearTag(path)
        }
        return cache.getCachedValue(
            key   = path,
            block = { LaneFetchContinuation(this, path, forceReload).invoke() },
        )
    }

    /**
     * Fetch lane by request descriptor.
     *
     * The cache key is the subtitle, else the author, else slug and path joined.
     *
     * @param request Request descriptor with author/slug/subtitle
     * @param forceReload Clear cache and refetch
     * @return NewsFeed with matching items
     */
    internal suspend fun fetchByRequest(request: Document, forceReload: Boolean): Result<NewsFeed> {
        // The key falls back from subtitle to author to slug plus path. Two requests with the same
        // subtitle share one cache entry even when their other fields differ.
        val selector = request.subtitle
            ?: request.author
            ?: request.slug.plus(request.path)

        // Only this key's entry is cleared, so other cached lanes survive a forced refresh.
        if (forceReload) {
            cache.clearTag(selector)
        }
        return cache.getCachedValue(
            key   = selector,
            block = { PersonalizationSaveContinuation(this, selector, forceReload).invoke() },
        )
    }

    /**
     * Fetch lane data for a surface.
     *
     * Forced refresh clears the whole cache before fetching.
     *
     * @param surfaceId Surface identifier
     * @param section Section/lane identifier, also used as cache key
     * @param forceReload Clear cache and refetch
     * @return NewsFeed with items and metadata
     */
    internal suspend fun fetchLaneData(surfaceId: String, section: String, forceReload: Boolean): Result<NewsFeed> {
        // A forced refresh here clears every cached lane, unlike the per-key clearing in the other
        // fetch methods.
        if (forceReload) {
            cache.flushAll()
        }
        // The worker and its time formatter are created before the cache lookup. The formatter is
        // therefore fixed at call time even if the block runs later.
        val action = LaneDataWorker(
            repo        = this,
            cacheKey    = section,
            forceReload = forceReload,
            surface     = surfaceId,
            time        = createRelativeTimeFormatter(),
        )
        return cache.getCachedValue(
            key   = section,
            block = { action.invoke() }
        )
    }

    /**
     * Fetch lanes from the search catalog.
     *
     * Maps DTO responses to domain models; failures are passed to the base error handling.
     *
     * @param query Search query string
     * @param filters Search filter parameters ("key=value")
     * @param url Next page url, used as is instead of the query
     * @return NewsFeed with search results
     */
    internal suspend fun fetchLanes(query: String, filters: List<String>, url: String?): Result<NewsFeed> {
        val time = createRelativeTimeFormatter()
        val mappedResult: Result<NewsFeed> = laneApi.search(query, filters, url).map { response ->
            val searchResponse: SearchResponse = response.body

            // Only standard lane items and search filter items produce entries. Every other type in a
            // search response is silently ignored, with no logging.
            val feedItems = buildList<Container> {
                searchResponse.laneItems.items.onEach { dtoItem ->
                    when (dtoItem) {
                        is StandardLaneItem -> {
                            addAll(FeedMappers.toStandardItem(dtoItem, sectionThemeConverter, time))
                        }
                        is SearchFilterLaneItem -> {
                            // A missing master filter becomes a Filter with an empty key, an empty
                            // label and no options, so SearchFilter always receives non-null
                            // filters. The theme and date filters below follow the same rule.
                            val master = dtoItem.periodFilter?.let { dto ->
                                Filter(
                                    queryParamKey = dto.queryParamKey.orEmpty(),
                                    label = dto.label.orEmpty(),
                                    options = dto.options.filterNotNull().map { FilterOption(it.label, it.value) }
                                )
                            } ?: Filter(
                                queryParamKey = "",
                                label = "",
                                options = emptyList()
                            )

                            val theme = dtoItem.sectionFilter?.let { dto ->
                                Filter(
                                    queryParamKey = dto.queryParamKey.orEmpty(),
                                    label = dto.label.orEmpty(),
                                    options = dto.options.filterNotNull().map { FilterOption(it.label, it.value) }
                                )
                            } ?: Filter(
                                queryParamKey = "",
                                label = "",
                                options = emptyList()
                            )

                            val date = dtoItem.sortOrderFilter?.let { dto ->
                                Filter(
                                    queryParamKey = dto.queryParamKey.orEmpty(),
                                    label = dto.label.orEmpty(),
                                    options = dto.options.filterNotNull().map { FilterOption(it.label, it.value) }
                                )
                            } ?: Filter(
                                queryParamKey = "",
                                label = "",
                                options = emptyList()
                            )

                            val genericTags = FeedMappers.toFilters(dtoItem.filters)

                            add(SearchFilter(dtoItem.id, master, theme, date, genericTags))
                        }
                        else -> {}
                    }
                }
            }.toItemList()

            // Missing analytics or event relay metadata becomes an empty holder rather than null.
            val analyticsMetadata = MetadataHolder(searchResponse.analyticsMetadata.orEmpty())
            val cdpMetadata = MetadataHolder(searchResponse.cdpMetadata.orEmpty())
            val newsFeed = searchResponse.laneItems.paging.let { paging ->
                val swipeableContent = FeedMappers.toSwipeableContent(searchResponse.swipeableContent, sectionThemeConverter)
                NewsFeed(
                    fullPageUrl = paging.fullPageUrl,
                    nextPageUrl = paging.nextPageUrl,
                    swipeableContent = swipeableContent,
                    analyticsMetadata = analyticsMetadata,
                    cdpMetadata = cdpMetadata,
                    items = feedItems,
                )
            }
            newsFeed
        }
        // A success is returned as is. Any failure, whether from the request or from mapping, goes
        // through handleError.
        val failure = mappedResult.exceptionOrNull() ?: return mappedResult
        return handleError(failure)
    }

    /**
     * Transform DTO feed items to domain models.
     *
     * Maps lane item types (standard, ad, ticker, list) to UI-ready models.
     * Skips unsupported or invalid items and logs them.
     *
     * @param dtoItems List of DTO items to transform
     * @return List of domain model objects
     */
    fun mapFeedItems(dtoItems: List<FeedItem>?): List<Container> {
        // A null or empty input returns an empty list without creating a time formatter.
        if (dtoItems.isNullOrEmpty()) return emptyList()
        // One formatter is shared by every item in this call, so all relative times use the same
        // reference point.
        val time = createRelativeTimeFormatter()
        val domainItems: List<Container> = buildList {
            dtoItems.forEach {
                when (val value = it) {
                    is StandardLaneItem -> {
                        addAll(FeedMappers.toStandardItem(value, sectionThemeConverter, time))
                    }
                    is ListLaneItem -> {
                        val translator = sectionThemeConverter
                        val genericTags = FeedMappers.toFilters(value.filters)
                        val swipeableContent = FeedMappers.toSwipeableContent(value.swipeableContent, translator)
                        // A list lane expands into several flat entries: a header banner, one
                        // entry per item, and a trailing link entry when a full page URL exists.
                        // All of them share the lane id and its tag filters.
                        val listItems = buildList {
                            add(
                                BannerEntry(
                                    value.id,
                                    value.listTitle.orEmpty(),
                                    genericTags
                                )
                            )
                            value.items.onEach {  item ->
                                add(
                                    FeedMappers.toListItem(
                                        item,
                                        value.id,
                                        genericTags,
                                        swipeableContent,
                                        translator,
                                        time
                                    )
                                )
                            }
                            // A null or empty fullPageUrl adds no link entry, so the list has no
                            // "more" link.
                            value.paging.fullPageUrl.takeUnless { it.isNullOrEmpty() }?.let { url ->
                                add(
                                    LinkEntry(
                                        groupId  = value.id,
                                        url      = url,
                                        isLoading = false,
                                        filters  = genericTags
                                    )
                                )
                            }
                        }
                        addAll(listItems)
                    }
                    is AdPositionLaneItem -> {
                        val mobileAd = value.mobileAdPosition?.run {
                            // Only a position that has a name, at least one size and at least one
                            // video size counts as valid; a null position or any null or empty
                            // list makes the flag false.
                            position?.isNotEmpty() == true && sizes?.isNotEmpty() == true && videoSizes?.isNotEmpty() == true
                        } ?: false

                        val tabletAd = value.tabletAdPosition?.run {
                            position?.isNotEmpty() == true && sizes?.isNotEmpty() == true && videoSizes?.isNotEmpty() == true
                        } ?: false

                        // A placeholder is built when either the mobile or the tablet position is
                        // valid, so the other side may carry an empty name and an empty size list.
                        val adPlaceholder = if (mobileAd || tabletAd) {
                             AdPlaceHolder(
                                id       = value.id,
                                 mobile = MobileAd(
                                        position  = value.mobileAdPosition?.position?.plus("_and").orEmpty(),
                                        sizes     = value.mobileAdPosition?.sizes?.map { "${it.width}x${it.height}" }?.toItemList() ?: ItemList(),
                                        videoSizes = FeedMappers.toVideoSizes(value.mobileAdPosition)
                                    ),
                                 tablet = TabletAd(
                                        position  = value.tabletAdPosition?.position?.plus("_and").orEmpty(),
                                        sizes     = value.tabletAdPosition?.sizes?.map { "${it.width}x${it.height}" }?.toItemList() ?: ItemList(),
                                        videoSizes = FeedMappers.toVideoSizes(value.tabletAdPosition),
                                    ),
                                filters = FeedMappers.toFilters(value.filters),
                                null,
                                false,
                            )
                        } else {
                            AppLogger.error(message = "Received AdPosition (id = ${value.id}) with no valid data in it, discard")
                            null
                        }

                        // A discarded ad position adds nothing, so the output can be shorter than
                        // the input.
                        adPlaceholder?.let(::add)
                    }
                    is TickerItem -> {
                        // A ticker whose theme name is not recognised by the section theme
                        // converter is dropped and logged instead of being shown with a default theme.
                        val articleEntry = sectionThemeConverter.convertOrNull(value.theme)?.let { themeName ->
                            TickerEntry(
                                id      = value.id,
                                headline = value.title.orEmpty(),
                                url     = value.url.orEmpty(),
                                filters = FeedMappers.toFilters(value.filters),
                                brand      = value.eventRelayImpressionMetadata?.targetBrand,
                                type       = value.eventRelayImpressionMetadata?.source,
                                theme = themeName,
                            )

                        } ?: run {
                            AppLogger.error(message = "Received Unknown ticker theme (${value.theme}), discard")
                            null
                        }

                        articleEntry?.let(::add)
                    }
                    is TalviZoLaneItem -> {
                        FeedMappers.toTalviZo(value)?.let(::add)
                    }
                    is FacsimileCollectionLaneItem -> {
                        FeedMappers.toPapersCollection(value)?.let(::add)
                    }
                    is IFrameLaneItem -> {
                        FeedMappers.toBanner(value)?.let(::add)
                    }
                    else -> {
                        // Unknown item types are logged at debug level and skipped, so new server
                        // types do not break the feed.
                        AppLogger.debug(
                            message = "Discarding unsupported item ${value.javaClass.simpleName}"
                        )
                    }
                }
            }
        }

        return domainItems
    }

    companion object {
        /**
         * Extract ER metadata from a data payload.
         *
         * Parses the view URL and the core node ID.
         * Returns [OtherViewMetadata] if both fields are present and valid; null otherwise.
         *
         * @receiver Data object potentially containing metadata
         * @return EventRelay metadata or null if invalid/absent
         */
        fun JsonObject?.parseErMetadata(): OtherViewMetadata? = this?.runCatching {
            // Both the view URL and the core nodeID must be present for metadata to be built;
            // otherwise the payload is logged and null is returned.
            val otherViewUrl: String? = getString("view", "url")

            // This inner runCatching turns a nodeID that is not a valid long into null. The outer
            // error log is then skipped in favour of the "invalid" log.
            val nodeId: Long? = runCatching {
                getNested("core", "nodeID")?.jsonPrimitive?.long
            }.getOrNull()

            // A null receiver returns null without logging, while a present but incomplete payload
            // is logged as an error.
            if (otherViewUrl != null && nodeId != null) {
                OtherViewMetadata(
                    nodeId = nodeId,
                    url       = otherViewUrl
                )
            } else {
                AppLogger.error(message = "Invalid erMetadata received hasUrl: $this")
                null
            }
        }?.onFailure { e ->
            AppLogger.error(
                message = "Error parsing erMetadata ${e.message}\n$this"
            )
        }?.getOrNull()
    }
}
