package app.facsimile3

import filter.MonthFilter
import feed.model.FacsimileFeed
import app.common.LoadState

/*
 * Immutable domain state model
 */
data class FeedState(
    val baseUrl: String,
    val feed: FacsimileFeed?,
    val loadingState: LoadState,
    val error: String?,
    val monthFilter: MonthFilter?,
)
