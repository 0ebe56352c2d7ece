package app.home.ui

import H.D_2
import H.G_2
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kg.d_2

/**
 * Change page by a value of one.
 *
 * @param pageChange Page change action. Either next or previous page.
 * @param images The list of images to be displayed in the gallery.
 * @param pagerState Provides control over scrolling.
 * @param pageIndexState The index of the current page.
 */
suspend fun PageChangeSuspend(
  pageChange: TokenDeliveryTask,
  images: d_2<GalleryImageData>,
  pagerState: G_2,
  pageIndexState: ParcelableSnapshotMutableIntState
) {
  // The index state, not the pager, is the starting point, so a step counts from the last page the
  // index recorded.
  val currentPage = pageIndexState.intValue
  // The result is clamped to 0..lastIndex; for example, Next on the last of 5 images stays at 4,
  // and Previous on 0 stays at 0.
  val changedPage = if (pageChange == TokenDeliveryTask.Next) {
    (currentPage + 1).coerceAtMost(images.lastIndex)
  } else {
    (currentPage - 1).coerceAtLeast(0)
  }
  // This is reached even when the clamp leaves the page unchanged.
  D_2.g(changedPage, pagerState)
}
