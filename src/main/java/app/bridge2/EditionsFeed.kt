package app.bridge2

import app.common.LoadState
import app.editions.screen.FeedState
import app.editions.screen.loadCampaign
import app.flow.continuation.EditionsFeedFilterParameters
import app.sync.SourceLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The editions of one product (the edition product screen's list at [baseUrl]): [state] holds the
 * loaded page with its load state, error and month filter; [load] fetches it through [ds] in
 * [scope], from the first day of the filter's month when one is set.
 */
class EditionsFeed(
    val baseUrl: String,
    val ds: SourceLoader,
    private val scope: CoroutineScope,
) {
    val uiState = MutableStateFlow(FeedState(baseUrl))
    val state: StateFlow<FeedState> get() = uiState
    val currentState: FeedState get() = uiState.value

    fun load() {
        val filter = EditionsFeedFilterParameters(from = currentState.monthFilter?.from())
        scope.launch { loadCampaign(this@EditionsFeed, baseUrl, false, filter, LoadState.Loading, false) }
    }
}
