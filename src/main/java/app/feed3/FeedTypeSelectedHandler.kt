/*
 * Handles a feed tab pick. It finds the picked Document's position among the uiState.feeds keys,
 * launches SelectFeedSectionJob in the given scope to move the pager and list states to that page,
 * and then reports SelectedTabChanged through onUiEvent.
 */
package app.feed3

import app.feed.NewsfeedUiState
import app.feed.SelectedTabChanged
import app.feed.UiMarker
import app.newsfeed.SelectFeedSectionJob
import feed.model.Document
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

private class FeedTypeSelectedHandler(
    val uiState: NewsfeedUiState,
    val coroutineScope: CoroutineScope,
    val onUiEvent: (UiMarker) -> Unit,
    val pagerState: PagerState,
    val lazyListStates: List<LazyListState>,
) : (Document, Int) -> Unit {
    override fun invoke(selectedFeedType: Document, index: Int) {
        // indexOf gives -1 when the document is not a key.
        val pageIndex = uiState.feeds.keys.indexOf(selectedFeedType)
        coroutineScope.launch(block = SelectFeedSectionJob(pagerState, pageIndex, lazyListStates))
        onUiEvent(SelectedTabChanged(selectedFeedType))
    }
    
}
