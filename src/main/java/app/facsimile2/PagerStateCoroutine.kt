package app.facsimile2

import app.pager.PagerController
import app.pager.PagerStateHolder

// Coroutine class for scrollToPage
class PagerStateCoroutine(
    private val page: Int,
    private val pagerState: PagerStateHolder
) {
    suspend fun run() {
        // Moves to the page directly rather than animating to it.
        PagerController.scrollToPage(page, pagerState)
    }
}
