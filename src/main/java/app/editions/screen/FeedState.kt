/*
 * Holds one editions feed load: base URL, result, progress, error and active month filter.
 */
package app.editions.screen

import feed.model.EditionsFeed
import filter.MonthFilter
import app.common.LoadState

data class FeedState(
    val baseUrl: String,
    val feed: EditionsFeed? = null,
    val loadingState: LoadState = LoadState.Pending,
    val error: String? = null,
    val monthFilter: MonthFilter? = null,
)
