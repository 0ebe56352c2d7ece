/*
 * Restartable composable body that calls PullRefreshContainer again with every captured argument
 * on the composer it is given. Nullable fields such as modifier, lazyListState and both callbacks
 * pass through unchanged, along with both changed words and the defaults mask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import feed.model.Document

class FeedScreenContent(
    val feedType: Document,
    val feedUiState: FeedState,
    val pagingItems: kg.e_2?,
    val displayAds: Boolean,
    val isRefreshing: Boolean,
    val multiColumnL: Int,
    val aspectRatio: Float?,
    val multiColumnP: Int,
    val modifier: h0.l_2?,
    val lazyListState: LazyListState?,
    val onUiEvent: ((Any?) -> Unit)?,
    val onLoadMore: ((Any?) -> Unit)?,
    val changed: Int,
    val changed1: Int,
    val defaultsChanged: Int,
) : (Composer, Int) -> Unit {

    /**
     * Only the first changed word gets its lowest bit set to force recomposition; the second is
     * just updated, and defaultsChanged is passed as stored.
     */
    override fun invoke(composer: Composer, force: Int) {
        PullRefreshContainer(
            feedType,
            feedUiState,
            pagingItems,
            displayAds,
            isRefreshing,
            multiColumnL,
            aspectRatio,
            multiColumnP,
            modifier,
            lazyListState,
            onUiEvent,
            onLoadMore,
            composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changed1),
            defaultsChanged,
        )
    }
}
