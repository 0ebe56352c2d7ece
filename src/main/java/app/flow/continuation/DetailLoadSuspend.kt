package app.flow.continuation

import app.cache.CacheResult
import app.serial.MetadataHolder
import feed.mapper.FeedMappers
import feed.model.FacsimileFeed
import feed.model.MonthAvailability as PageOrder

/**
 * Loads a facsimile feed page. A missing title becomes an empty string, and a missing paging block
 * gives a null cursor.
 */
internal suspend fun detailLoadSuspend(repository: RemoteLaneSource, cursor: String, forceRefresh: Boolean): CacheResult {
    return repository.remoteSource.getFacsimileFeed(cursor, forceRefresh).map { response ->
        val body = response.body
        val title = body.feedTitle ?: ""
        val facsimiles = body.facsimiles.map(FeedMappers::toDomainModel)
        // Stays null when the body has no availability, which is different from an empty list
        // built from an empty map.
        var availability: List<PageOrder>? = null
        val availabilityByPage = body.availability
        if (availabilityByPage != null) {
            val arrayList = ArrayList<PageOrder>()
            for ((pageKey, entries) in availabilityByPage) {
                // Keys that are not numbers are skipped, as are entries with an empty value
                val pageOrder = pageKey.toIntOrNull()
                    ?.let { page ->
                        val numbers = ArrayList<Int>()
                        for ((entryKey, entryValue) in entries) {
                            val number = entryKey.toIntOrNull()
                            // A numeric entry key is kept only when its value is non-empty.
                            val kept = if (entryValue.isEmpty()) null else number
                            if (kept != null) {
                                numbers.add(kept)
                            }
                        }
                        // Page numbers are sorted ascending, for example keys "3", "1" and "2"
                        // give [1, 2, 3].
                        PageOrder(numbers.sorted(), page)
                    }
                if (pageOrder != null) {
                    arrayList.add(pageOrder)
                }
            }
            // The page orders are then sorted as a whole by year, so the map's iteration order does
            // not matter.
            availability = arrayList.sortedBy { it.year }
        }
        val analyticsMetadata = body.analyticsMetadata ?: emptyMap()
        val cdpMetadata = body.cdpMetadata ?: emptyMap()
        val pagingCursor = body.paging?.nextPageUrl
        CacheResult(Result.success(FacsimileFeed(title, facsimiles, pagingCursor, availability, MetadataHolder(analyticsMetadata), MetadataHolder(cdpMetadata))), null)
    }.getOrElse { t ->
        CacheResult(repository.handleFailure(t), null)
    }
}
