package app.audioplayer

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

internal suspend fun pagerSeekCoroutine(targetPage: Int, pagerState: H.G_2) {
    val state = (pagerState.e.c as ParcelableSnapshotMutableIntState).intValue
    // Scrolls only when the target matches none of the three page values, so no scroll starts when
    // the pager is already there.
    if (targetPage != state && targetPage != (pagerState.v.value as Number).toInt() && targetPage != pagerState.o()) {
        H.D_2.t(pagerState, targetPage)
    }
}
