package app.flow.continuation

import feed.model.FeedLaneContent
import feed.model.WidgetSection

/**
 * What the news widget loads: the items of one section and the sections it may show.
 * EditionRepository implements it.
 */
interface AppWidgetRepository {
    suspend fun loadEdition(date: String): Result<FeedLaneContent>

    suspend fun loadFacsimiles(): Result<List<WidgetSection>>
}
