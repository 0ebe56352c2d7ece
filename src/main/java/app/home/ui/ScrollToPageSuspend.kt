package app.home.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow

/**
 * Keeps the page index state in sync with the pager's current page.
 *
 * @param pagerState The pager whose current page is observed.
 * @param pageIndexState Receives the current page index.
 */
suspend fun ScrollToPageSuspend(
  pagerState: PagerState,
  pageIndexState: MutableIntState
) {
  // Each page the pager reports is copied into the index state, so the index follows swipes as
  // well as programmatic scrolls.
  snapshotFlow(pagerState::currentPage).collect { currentPage ->
    pageIndexState.intValue = currentPage
  }
}
