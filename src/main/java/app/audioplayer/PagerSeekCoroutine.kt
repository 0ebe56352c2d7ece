/*
 * Scrolls the pager to the target page unless it is already on that page, heading there, or
 * settled there.
 */
package app.audioplayer

import androidx.compose.foundation.pager.PagerState

internal suspend fun pagerSeekCoroutine(targetPage: Int, pagerState: PagerState) {
    val currentPage = pagerState.currentPage
    if (targetPage != currentPage && targetPage != pagerState.targetPage && targetPage != pagerState.settledPage) {
        pagerState.scrollToPage(targetPage)
    }
}
