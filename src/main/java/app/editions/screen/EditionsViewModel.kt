/*
 * Backs the editions screen. An EditionsFeed built from the navigation URL loads the editions, and
 * each state it emits is copied into the Compose-observed uiState. uiState also holds the picker
 * flag, the months offered for filtering, the top bar action and the queued messages. Picking a
 * month writes the filter into the feed's own state and reloads it.
 */
package app.editions.screen

import ads.compose.ContentViewModel
import ads.compose.TextResource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.bridge2.EditionsFeed
import app.brand.InkIcons
import app.facsimile2.EditionProductScreenNavArgs
import app.find.Router
import feed.model.MonthAvailability
import filter.MonthFilter
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import listutils.append
import app.common.LoadState
import topbar.action.BarActionIcon
import app.sync.SourceLoader as EditionsFeedLoader

class EditionsViewModel(
    private val navArgs: EditionProductScreenNavArgs,
    editionsFeedUseCase: EditionsFeedLoader,
    router: Router,
    eventTracker: Reducer,
    val screenTracker: ScreenTracker,
) : ContentViewModel(router = router, eventTracker = eventTracker) {

    val editionsFeed = EditionsFeed(navArgs.url, editionsFeedUseCase, viewModelScope)

    /**
     * Each change replaces the whole state through copy(), which is what Compose observers see. It
     * starts Pending with no editions.
     */
    var uiState: UiState by mutableStateOf(
        UiState(
            loadingState = LoadState.Pending,
            editions = persistentListOf(),
            error = null,
            showMonthPicker = false,
            monthFilter = null,
            availability = run {
                // Read once at construction, so the offered months do not move forward while the
                // view model lives.
                val now = Clock.System.now()
                // takeWhile below depends on this ascending order: with the clock in month 3 it
                // keeps 1, 2, 3 and stops at 4.
                val allMonths = persistentListOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
                val localNow = now.toLocalDateTime(TimeZone.currentSystemDefault())
                val currentYear = localNow.year
                val currentMonth = localNow.monthNumber
                val currentYearMonths = allMonths.takeWhile { it <= currentMonth }.toImmutableList()

                // Every month of the years since 2016, then the current year up to this month
                ((2016 until currentYear).map { year -> MonthAvailability(allMonths, year) } +
                        MonthAvailability(currentYearMonths, currentYear)).toImmutableList()
            },
            topBarActions = persistentListOf(BarActionIcon(icon = InkIcons.INK_ICON_F_ALT)),
            userMessages = persistentListOf(),
        ))

    init {
        viewModelScope.launch {
            // Only the four feed-owned fields are overwritten. The picker flag, availability,
            // actions and messages survive every emission, and a null feed shows as an empty list.
            editionsFeed.state.collect { feedState ->
                uiState =
                    uiState.copy(
                        loadingState = feedState.loadingState,
                        editions = feedState.feed?.items.orEmpty().toImmutableList(),
                        error = feedState.error,
                        monthFilter = feedState.monthFilter,
                    )
            }
        }
        editionsFeed.load()
    }

    /** The top bar's month action opens the month picker; its dismissal closes it. */
    fun showMonthPicker(show: Boolean) {
        uiState = uiState.copy(showMonthPicker = show)
    }

    /** A picked month (none: its chip cleared it) becomes the feed's filter, and the editions load again from it. */
    fun onMonthFilterChanged(filter: MonthFilter?) {
        uiState = uiState.copy(showMonthPicker = false)
        // The filter is set in the feed before load() runs, so the reload can see it.
        // uiState.monthFilter is not set here; it comes back through the collector in init.
        editionsFeed.uiState.update { it.copy(monthFilter = filter) }
        editionsFeed.load()
    }

    override fun showMessage(message: TextResource) {
        // Messages pile up in uiState, and nothing in this class removes them.
        uiState = uiState.copy(userMessages = uiState.userMessages.append(message).toImmutableList())
    }
}
