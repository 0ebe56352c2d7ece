/*
 * Fetches a day's widget news feed and the widget section list from ApiClient and maps them into
 * widget models. Each load method folds the network Result. On success it converts the response
 * body and drops entries that cannot be mapped. On failure it hands the error to handleError, so
 * callers get whatever Result that returns. Feed items keep the order of the response, and the
 * section theme and optional section are converted alongside them into one FeedLaneContent.
 */
package app.flow.continuation

import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import logging.AppLogger
import app.mapper.toRecordOrNull
import app.net.response.ApiClient
import app.processing.SectionThemeConverter
import app.util.createRelativeTimeFormatter
import dto2.WidgetNewsFeedResponse
import dto2.WidgetSectionsResponse
import feed.model.FeedLaneContent
import feed.model.WidgetNewsItem
import feed.model.WidgetSection

class EditionRepository(
    dispatchers: AppDispatchers,
    connectionStatusProvider: NetworkChecker,
    private val remoteDataSource: ApiClient,
    private val sectionThemeConverter: SectionThemeConverter,
) : RepositoryBase(dispatchers, connectionStatusProvider),
    AppWidgetRepository {

    /**
     * The date string is passed to getWidgetNewsFeed as given, and a single relative-time
     * formatter is created per call and shared by all items.
     */
    override suspend fun loadEdition(date: String): Result<FeedLaneContent> {
        val networkResult = remoteDataSource.getWidgetNewsFeed(date)

        return networkResult.fold(
            onSuccess = { remoteResponseHolder ->
                val feed: WidgetNewsFeedResponse = remoteResponseHolder.body
                val theme = sectionThemeConverter.convert(feed.sectionTheme)

                val relativeTimeFormatter = createRelativeTimeFormatter()
                val feedItems = arrayListOf<WidgetNewsItem>()

                feed.items.forEach {
                    // Ids must parse as a Long. For example "42" becomes 42L, while "abc" or an id
                    // beyond Long range gives null, so the item is logged and skipped.
                    val id = it.id.toLongOrNull()
                    if(id != null) {
                        // A display date the formatter cannot handle becomes an empty string, and
                        // an item without a square source gets an empty image map.
                        val item = WidgetNewsItem(
                            id,
                            it.title,
                            relativeTimeFormatter.formatSmartDate( it.displayDate) ?: "",
                            it.url,
                            it.squareSource?.let { her ->
                                her.buildUrlsByWidth()
                            } ?: emptyMap(),
                            it.paidIndicator
                        )

                        feedItems += item
                    } else {
                        AppLogger.warn("could not convert ${it.id} to long")
                    }
                }

                val section = feed.section?.toRecordOrNull()

                val widgetNewsFeedResult =  FeedLaneContent(feedItems, theme, section)

                Result.success(widgetNewsFeedResult)
            },
            onFailure = { error ->
                handleError(error)
            },
        )
    }

    /**
     * Uses the same success/failure folding as loadEdition, but takes no date argument.
     */
    override suspend fun loadFacsimiles(): Result<List<WidgetSection>> {
        val networkResult = remoteDataSource.getNodeWidget()

        return networkResult.fold(
            onSuccess = { remoteResponseHolder ->
                val response: WidgetSectionsResponse = remoteResponseHolder.body
                val feedItems = mutableListOf<WidgetSection>()


                response.sections.forEach {
                    // Sections whose conversion yields null are dropped without logging, unlike
                    // feed items with bad ids.
                    val section = it.toRecordOrNull()
                    if(section != null) {
                        feedItems += section
                    }
                }


                Result.success(feedItems)
            },
            onFailure = { error ->
                handleError(error)
            },
        )
    }
}
