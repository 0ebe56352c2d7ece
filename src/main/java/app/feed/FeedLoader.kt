/*
 * Fetches a feed through the owner's use case and writes the outcome into the owner's feed state.
 * For a next-page load with a feed already present, the fetched page is appended: old items and
 * swipeable items come first, while page URLs and fallback items come from the new page. On
 * failure the previous feed is kept unless clearFeed is set.
 */
package app.feed

import logging.AppLogger
import feed.model.Document
import feed.model.SectionTheme2
import app.collections.toItemList
import app.errors.createErrorState

internal class FeedLoader(
    private val owner: FeedHolderImpl,
    private val feedType: Document,
    private val clearFeed: Boolean,
    private val loadNext: Boolean
) {
    suspend fun load() {
        owner.newsFeedUseCase.fetchByRequest(feedType, clearFeed).map { next ->
            var feed = next
            // With no current feed, a next-page request falls through and uses the fetched page
            // unchanged.
            if (loadNext && owner.feedState.feed != null) {
                val feedState = owner.feedState.feed!!
                feed = feedState.copy(
                    items = feedState.items.plus(feed.items).toItemList(),
                    fullPageUrl = feed.fullPageUrl,
                    nextPageUrl = feed.nextPageUrl,
                    swipeableContent = SectionTheme2(
                        items = feedState.swipeableContent.items.plus(feed.swipeableContent.items)
                            .toItemList(),
                        fallbackItems = feed.swipeableContent.fallbackItems
                    )
                )
            }
            feed
        }.onSuccess { feed ->
            AppLogger.info("load() onSuccess() $feedType")
            owner.updateState(
                owner.feedState.copy(
                    feed = feed,
                    loadingState = LoadingState.Loaded
                )
            )
        }.onFailure {
            AppLogger.error(it, "load() onFailure() $feedType")
            // For example, a failure with clearFeed false and a feed present stays Loaded with an
            // error attached, while clearFeed true gives a null feed and Error.
            val feed = if (clearFeed) null else owner.feedState.feed
            owner.updateState(
                owner.feedState.copy(
                    feed = feed,
                    loadingState = if (feed != null) LoadingState.Loaded else LoadingState.Error,
                    error = createErrorState(
                        error = it,
                        state = owner.feedState
                    )
                )
            )
        }
    }
}
