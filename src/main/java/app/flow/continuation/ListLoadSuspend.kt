package app.flow.continuation

import app.cache.CacheResult
import app.serial.MetadataHolder
import feed.mapper.pictureAspectRatio
import feed.mapper.pictureSources
import feed.model.EditionInfo as Edition
import feed.model.EditionsFeed
import kotlinx.collections.immutable.toImmutableMap

/**
 * Loads one page of editions for the given cursor and wraps it in an editions feed together with the
 * paging and metadata values.
 */
internal suspend fun listLoadSuspend(repository: RemoteLaneSource, cursor: String, forceRefresh: Boolean): CacheResult {
    return repository.remoteSource.getEditionsFeed(cursor, forceRefresh).map { response ->
        val body = response.body
        val arrayList = ArrayList<Edition>()
        for (editionsFeedItem in body.items) {
            val url = editionsFeedItem.url
            val title = editionsFeedItem.title
            val productName = editionsFeedItem.productName
            val dateTime = editionsFeedItem.publishedAt
            // Items without url, title, product name or publish date are skipped
            val edition = if (!url.isNullOrEmpty() && !title.isNullOrEmpty() && !productName.isNullOrEmpty() && dateTime != null) {
                // The publish date is stored as epoch milliseconds.
                val timestampMillis = dateTime.toEpochMilliseconds()
                val picture = editionsFeedItem.picture
                // Aspect ratio and sources are read twice from the same picture, once with false
                // and once with true, and both variants are kept on the edition.
                Edition(url, title, productName, url, timestampMillis, picture.pictureAspectRatio(false), picture.pictureAspectRatio(true), picture.pictureSources(false).toImmutableMap(), picture.pictureSources(true).toImmutableMap())
            } else {
                null
            }

            if (edition != null) {
                arrayList.add(edition)
            }
        }
        // The next page's url is carried forward for the next load.
        val nextPageUrl = body.paging.nextPageUrl
        // Missing metadata becomes an empty map, so the holders are never built from null.
        val analyticsMetadata = body.analyticsMetadata ?: emptyMap()
        val cdpMetadata = body.cdpMetadata ?: emptyMap()
        val editionsFeed = EditionsFeed(arrayList, nextPageUrl, MetadataHolder(analyticsMetadata), MetadataHolder(cdpMetadata))
        CacheResult(Result.success(editionsFeed), null)
    }.getOrElse { t ->
        CacheResult(repository.handleFailure(t), null)
    }
}
