package app.home.ui

import H.G_2
import V.r_2
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/**
 * Keeps the page index state in sync with the pager's current page.
 *
 * @param pagerState The pager whose current page is observed.
 * @param pageIndexState Receives the current page index.
 */
suspend fun ScrollToPageSuspend(
  pagerState: G_2,
  pageIndexState: ParcelableSnapshotMutableIntState
) {
  // Each page the pager reports is copied into the index state, so the index follows swipes as
  // well as programmatic scrolls.
  r_2.a0(pagerState::currentPage).a { currentPage ->
    pageIndexState.intValue = currentPage
  }
}
