/*
 * Fetches one page of a facsimile feed for a cursor and maps it into a domain feed wrapped in a
 * cache result. The optional per-year availability map becomes a year-sorted list of entries with
 * sorted month numbers. A missing title or missing metadata falls back to an empty value, and a
 * failed fetch goes to the repository's failure handler instead of being thrown.
 */
package app.flow.continuation

import app.cache.CacheResult
import app.serial.MetadataHolder
import feed.mapper.FeedMappers
import feed.model.FacsimileFeed
import feed.model.MonthAvailability

internal suspend fun detailLoadSuspend(repository: RemoteLaneSource, cursor: String, forceRefresh: Boolean): CacheResult {
    // Result.map does not catch exceptions thrown inside this mapping, so only a failed fetch
    // reaches the failure handler below.
    return repository.remoteSource.getFacsimileFeed(cursor, forceRefresh).map { response ->
        val body = response.body
        // A missing title becomes an empty string, not null.
        val title = body.feedTitle ?: ""
        val facsimiles = body.facsimiles.map(FeedMappers::toDomainModel)
        // Stays null when the body has no availability at all; if every year key is non-numeric,
        // the result is an empty list instead.
        var availability: List<MonthAvailability>? = null
        val availabilityByYear = body.availability
        if (availabilityByYear != null) {
            val arrayList = ArrayList<MonthAvailability>()
            for ((yearKey, entries) in availabilityByYear) {
                // Keys that are not numbers are skipped, as are entries with an empty value
                val monthAvailability = yearKey.toIntOrNull()
                    ?.let { year ->
                        val months = ArrayList<Int>()
                        for ((entryKey, entryValue) in entries) {
                            val number = entryKey.toIntOrNull()
                            // For example, keys "4" and "a" with non-empty values keep only 4.
                            val kept = if (entryValue.isEmpty()) null else number
                            if (kept != null) {
                                months.add(kept)
                            }
                        }
                        // Months are sorted ascending, for example keys "3", "1" and "2"
                        // give [1, 2, 3].
                        MonthAvailability(months.sorted(), year)
                    }
                if (monthAvailability != null) {
                    arrayList.add(monthAvailability)
                }
            }
            // The years are then sorted, so the map's iteration order does not matter.
            availability = arrayList.sortedBy { it.year }
        }
        val analyticsMetadata = body.analyticsMetadata ?: emptyMap()
        val cdpMetadata = body.cdpMetadata ?: emptyMap()
        // Null when there is no paging block or no next page url, so the feed then carries no
        // further cursor.
        val pagingCursor = body.paging?.nextPageUrl
        CacheResult(Result.success(FacsimileFeed(title, facsimiles, pagingCursor, availability, MetadataHolder(analyticsMetadata), MetadataHolder(cdpMetadata))), null)
    }.getOrElse { t ->
        CacheResult(repository.handleFailure(t), null)
    }
}
