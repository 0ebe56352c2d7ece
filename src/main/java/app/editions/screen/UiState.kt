/*
 * Holds everything the editions screen draws. EditionsViewModel replaces it whole through copy(),
 * and only the loading state, editions, error and filter come from the feed.
 */
package app.editions.screen

import ads.compose.TextResource
import feed.model.EditionInfo as FeedItem
import feed.model.MonthAvailability
import filter.MonthFilter
import kotlinx.collections.immutable.ImmutableList
import app.common.LoadState
import topbar.action.BarActionIcon

data class UiState(
    val loadingState: LoadState,
    val editions: ImmutableList<FeedItem>,
    val error: String?,
    val showMonthPicker: Boolean,
    val monthFilter: MonthFilter?,
    val availability: ImmutableList<MonthAvailability>,
    val topBarActions: ImmutableList<BarActionIcon>,
    val userMessages: ImmutableList<TextResource>,
)
