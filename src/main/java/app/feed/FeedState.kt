package app.feed

import feed.model.AdPosition
import feed.model.Document
import feed.model.NewsFeed
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf

/**
 * Holds the current UI state for a single feed.
 */
data class FeedState(
    val feedType: Document,
    val feed: NewsFeed? = null,
    val loadingState: LoadingState = LoadingState.Pending,
    val loadingGroupIds: PersistentSet<String> = persistentSetOf(),
    val error: FeedLoadError? = null,
    val adPosition: AdPosition? = null,
    val coverAdUrl: String? = null,
    val event: Any? = null,
)
