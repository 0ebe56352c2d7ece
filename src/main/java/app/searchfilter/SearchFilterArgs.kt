package app.searchfilter

import androidx.lifecycle.ViewModel
import app.article4.Reducer
import localization.Localizer

/**
 * The view model the graph builds beside the search filter's (binding 39): it holds the event
 * tracker and the localizer the screen reads; it has no behaviour of its own.
 */
class SearchFilterArgs(
    val eventTracker: Reducer,
    val localizer: Localizer,
) : ViewModel()
