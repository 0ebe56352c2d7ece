package app.newsfeed

import app.feed.FeedHolder
import app.newsfeed.PagerController

/**
 * Switches the pager to the tab at index, or reloads that tab's feed when it is already the
 * current page.
 */
class SelectFeedSectionJob(
    private val feedHolder: PagerController,
    private val index: Int,
    private val feeds: ArrayList<FeedHolder>,
) {
    suspend fun run() {
        val isAlreadySelected = feedHolder.pagerState.currentPageState.value == index
        if (!isAlreadySelected) feedHolder.moveToPage(index)
        // Selecting the tab that is already shown reloads its feed
        else feeds[index].loadFirstPage()
    }
}
