package app.newsfeed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * Switches the pager to the tab at index, or scrolls that tab's list to the top when it is already
 * the current page.
 */
class SelectFeedSectionJob(
    private val feedHolder: PagerState,
    private val index: Int,
    private val feeds: List<LazyListState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val isAlreadySelected = feedHolder.currentPage == index
        if (!isAlreadySelected) feedHolder.animateScrollToPage(index)
        // Selecting the tab that is already shown scrolls its list back to the top
        else feeds[index].animateScrollToItem(0)
    }
}
