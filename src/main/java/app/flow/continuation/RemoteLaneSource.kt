/*
 * Derives cache keys from feed URLs and filter parameters and loads each feed through
 * BoundedCache.getCachedValue. The edition and facsimile feeds hand the derived key to loaders
 * that come from the base class. The papers view fetches its response from ApiClient and maps
 * supported lane items into display models. It also maps the top navigation and the metadata into
 * one PapersFeed. Failures are turned into cache entries through onFailure and are not thrown.
 */
package app.flow.continuation

import android.net.Uri
import app.cache.BoundedCache
import app.cache.CacheEntry
import app.cache.KeyedLruCache
import app.config.ApiConfig
import app.format.ArticleScaffold
import logging.LogTag
import app.serial.MetadataHolder
import app.events.TopBarAction
import app.find.toSearchModel
import app.net.response.ApiClient
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import logging.AppLogger
import dto2.IFrameLaneItem
import dto2.FeedItem
import dto2.FacsimileLaneItem
import dto2.PapersResponse
import dto2.FacsimileCollectionLaneItem
import dto2.EditionListLaneItem
import dto2.TopNavigation
import feed.mapper.FeedMappers
import feed.model.Banner
import feed.model.EditionsFeed
import feed.model.FacsimileFeed
import feed.model.LinkModel
import feed.model.PapersCollection
import feed.model.PapersFeed
import feed.model.TextModel
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

class RemoteLaneSource(
	dispatchers: AppDispatchers,
	connectivity: NetworkChecker,
	private val apiConfig: ApiConfig,
	private val requestExecutor: BoundedCache,
	val remoteSource: ApiClient,
) : RepositoryBase(dispatchers, connectivity) {
	/**
	 * The key is the URL unchanged when the filters equal the all-null parameter object. Otherwise
	 * the URL's own query is dropped, and from, count and start are appended in that order, each
	 * only when set. For example, count 20.0 with the other values null gives "...?count=20".
	 */
	suspend fun fetchPaged(url: String, forceRefresh: Boolean, filters: EditionsFeedFilterParameters): Result<EditionsFeed> {
		var key = url
		if (filters != EditionsFeedFilterParameters(null, null)) {
			val base = Uri.parse(url).buildUpon().clearQuery()
			filters.from?.let {
				base.appendQueryParameter("from", ArticleScaffold.formatDate(it, false))
			}
			filters.count?.let {
				base.appendQueryParameter("count", it.toInt().toString())
			}
			filters.start?.let {
				base.appendQueryParameter("start", it.toInt().toString())
			}
			key = base.build().toString()
		}
		// The same key both identifies the cache slot and is handed to listLoadSuspend, so two
		// calls with equal filters share one entry. The cast is unchecked because the loader's
		// declared type is wider.
		@Suppress("UNCHECKED_CAST")
		return requestExecutor.getCachedValue({ listLoadSuspend(this, key, forceRefresh) as CacheEntry<EditionsFeed> }, key)
	}

	/**
	 * A non-null cacheKey is used as the key unchanged and the filter parameters are ignored.
	 */
	suspend fun fetchWithAvailability(
		url: String,
		forceRefresh: Boolean,
		filters: FacsimileFeedFilterParameters,
		cacheKey: String?,
	): Result<FacsimileFeed> {
		// Unlike fetchPaged, availability is always appended first. The from and to dates are
		// formatted with the flag set to true, where the edition feed passes false.
		var resolvedKey = cacheKey
		if (resolvedKey == null) {
			val base = Uri.parse(url)
				.buildUpon()
				.clearQuery()
				.appendQueryParameter("availability", filters.availability.toString())
			filters.from?.let {
				base.appendQueryParameter("from", ArticleScaffold.formatDate(it, true))
			}
			filters.to?.let {
				base.appendQueryParameter("to", ArticleScaffold.formatDate(it, true))
			}
			resolvedKey = base.build().toString()
		}
		@Suppress("UNCHECKED_CAST")
		return requestExecutor.getCachedValue({ detailLoadSuspend(this, resolvedKey!!, forceRefresh) as CacheEntry<FacsimileFeed> }, resolvedKey!!)
	}

	/**
	 * forceRefresh also reaches getPapers, so it may bypass caching in the network layer as well.
	 * The cast below throws ClassCastException if first is not a KeyedLruCache.
	 */
	suspend fun loadPapersView(forceRefresh: Boolean): Result<PapersFeed> {
		// A forced refresh clears the in-memory cache first.
		if (forceRefresh) (requestExecutor.first as KeyedLruCache).evictAll()
		return requestExecutor.getCachedValue({
			// The papers endpoint is the content URL followed by the fixed path "/lehdet/".
			val papersUrl: String = apiConfig.contentUrl() + "/lehdet/"
			val papersResult = remoteSource.getPapers(papersUrl, forceRefresh)
			val failure = papersResult.exceptionOrNull()
			if (failure != null) {
				return@getCachedValue CacheEntry(
					onFailure(failure),
					null
				)
			}
			val papersResponse: PapersResponse = papersResult.getOrThrow().body
			// The result keeps the response's order. Items whose mapper returns null, or whose
			// required fields are missing, are skipped, and types not handled here are logged and
			// dropped.
			val result: List<Any> = buildList<Any> {
				for (feedItem: FeedItem in papersResponse.laneItems.items) {
					if (feedItem is IFrameLaneItem) {
						val normalizedFeedItem: Banner? = FeedMappers.toBanner(feedItem)
						normalizedFeedItem?.let {
							add(it)
						}
					} else if (feedItem is FacsimileLaneItem) {
						val linkItem: FacsimileLaneItem = feedItem
						val link: String? = linkItem.facsimileListUrl
						val text: String? = linkItem.facsimileTitle
						val normalizedFeedItem: LinkModel? =
							if (linkItem.id.isEmpty() || link == null || link.isEmpty() || text == null || text.isEmpty()) {
								null
							} else {
								val largeText: String = linkItem.facsimileProductId ?: ""
								val filters: FeedLaneItemFilters =
									FeedMappers.toFilters(linkItem.filters)
								LinkModel(linkItem.id, largeText, link, text, filters)
							}
						normalizedFeedItem?.let { add(it) }
					} else if (feedItem is FacsimileCollectionLaneItem) {
						val normalizedFeedItem: PapersCollection? =
							FeedMappers.toPapersCollection(feedItem)
						normalizedFeedItem?.let { add(it) }
					} else if (feedItem is EditionListLaneItem) {
						val textItem: EditionListLaneItem = feedItem
						val text: String? = textItem.editionTitle
						val productId: String? = textItem.editionId
						val originProductId: String? = textItem.editionListUrl
						val normalizedFeedItem: TextModel? =
							if (text != null && text.isNotEmpty() && productId != null && productId.isNotEmpty() && originProductId != null && originProductId.isNotEmpty()) {
								val filters: FeedLaneItemFilters =
									FeedMappers.toFilters(textItem.filters)
								TextModel(
									textItem.id,
									originProductId,
									text,
									productId,
									filters
								)
							} else {
								null
							}
						normalizedFeedItem?.let { add(it) }
					} else {
						LogTag.value
						AppLogger.instance.log(
							"%s",
							"Discarding unsupported item " + feedItem::class.java.simpleName,
						)
					}
				}
			}
			val rawNav: TopNavigation? = papersResponse.topNavigation
			// A missing navigation block gives an empty title.
			val title: String = rawNav?.title ?: ""
			val persistentNavigation =
				if (rawNav != null) {
					val rawActions: List<TopBarAction>? = rawNav.actions
					if (rawActions != null) {
						// Top bar actions without a type are dropped.
						rawActions.mapNotNull { it.toSearchModel() }.toImmutableList()
					} else {
						persistentListOf()
					}
				} else {
					persistentListOf()
				}
			val extraItems =
				result.toImmutableList()
			val fullPageUrl: String? =
				papersResponse.laneItems.paging.fullPageUrl
			val analyticsMetadata: MetadataHolder =
				MetadataHolder(papersResponse.analyticsMetadata ?: emptyMap<String, String>())
			val cdpMetadata: MetadataHolder =
				MetadataHolder(papersResponse.cdpMetadata ?: emptyMap<String, String>())
			val papersFeed: PapersFeed =
				PapersFeed(
					title,
					persistentNavigation,
					extraItems,
					fullPageUrl,
					analyticsMetadata,
					cdpMetadata,
				)
			// The successful feed is cached with a null duration, which is the same value used for
			// failures above.
			return@getCachedValue CacheEntry(Result.success(papersFeed), null)
		}, "getPapersView")
	}
}
