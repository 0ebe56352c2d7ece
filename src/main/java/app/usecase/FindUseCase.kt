package app.usecase

import app.processing.FeedItemFilterProcessor
import dto2.FindResponse
import feed.model.FindFeed

/** The find view's fetcher, dispatchers and item filter (the graph's binding 113). */
typealias FindUseCase = app.cache2.PageBundle

/**
 * The stored find view as the find screen shows it: mapped by the fetcher, less the items whose
 * filters the user doesn't match (the cached CDP segments and the profile, read at each call).
 * Nothing stored gives null.
 */
fun FindUseCase.toFindFeed(stored: FindResponse?): FindFeed? {
    if (stored == null) return null
    val feed = pageStore.toFindFeed(stored)
    return feed.copy(items = FeedItemFilterProcessor(imageCache.segments, imageCache.profile, false).resolve(feed.items))
}
