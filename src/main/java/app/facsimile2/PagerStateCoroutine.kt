/*
 * When run is awaited, jumps pagerState to the stored page without animation.
 */
package app.facsimile2

import androidx.compose.foundation.pager.PagerState

// Coroutine class for scrollToPage
class PagerStateCoroutine(
    private val page: Int,
    private val pagerState: PagerState
) {
    suspend fun run() {
        pagerState.scrollToPage(page)
    }
}
