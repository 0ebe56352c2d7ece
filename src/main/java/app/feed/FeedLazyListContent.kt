/*
 * Builds the feed's lazy list in a fixed order: an optional cover ad, a loading placeholder, one
 * row per feed item, then an append indicator. Every choice is read from the constructor fields,
 * so the rows added depend only on the values captured when the instance was built.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.banner.AdFactory
import app.collections.ItemList
import app.collections.SelectionState
import app.settings.UiEvent
import app.lists.ItemListHolder
import feed.model.Document

class FeedLazyListContent(
    @JvmField val coverAdId: String?,
    @JvmField val feedType: Document,
    @JvmField val loadingState: LoadingState,
    @JvmField val feedItems: ItemList,
    @JvmField val lazyListState: LazyListState,
    @JvmField val onUiEvent: (UiEvent) -> Unit,
    @JvmField val scrollFraction: Float,
    @JvmField val collapsible: Boolean,
    @JvmField val scrollTarget: SelectionState,
    @JvmField val showLoadMore: Boolean,
    @JvmField val visibleItems: SnapshotStateMap<Any?, Any?>,
    @JvmField val showAds: Boolean,
    @JvmField val adFactory: AdFactory,
    @JvmField val onLoadMore: ((LoadingState) -> Unit)?,
    @JvmField val loadingListGroupIds: SelectionState,
) : (LazyListScope) -> Unit {

    override operator fun invoke(p1: LazyListScope) {
        // A null or empty id adds no cover ad. Putting feedType in the key gives each feed type
        // its own cover ad key.
        if (!coverAdId.isNullOrEmpty()) {
            p1.item(
                key = "${feedType}_coverAd",
                contentType = "CoverAd",
                content = composableLambdaInstance(1715936396, true, CoverAd(
                    coverAdId, lazyListState, onUiEvent, feedType, 0,
                )),
            )
        }
        // Both Pending and Loading put the placeholder above the item rows, and the rows are still
        // emitted below it.
        if (loadingState == LoadingState.Pending ||
            loadingState == LoadingState.Loading) {
            p1.item(
                key = "loadingStateLoading",
                contentType = "NewsFeedLoadingScreen",
                content = composableLambdaInstance(-773626699, true, LoadingContent(
                    feedItems,
                    0,
                    lazyListState,
                )),
            )
        }
        // Row keys come per index from IndexedItemAction. Each row's content gets the paging
        // flags, the ad factory, the load-more callback and the shared visibleItems map.
        val itemKey = FeedItemKey(0)
        p1.items(
            count = feedItems.size,
            key = IndexedItemAction(0, itemKey, feedItems),
            contentType = ItemListHolder(feedItems, 1),
            itemContent = composableLambdaInstance(-1091073711, true, LazyItemsContent(
                feedItems,
                scrollFraction,
                collapsible,
                scrollTarget,
                showLoadMore,
                onUiEvent,
                visibleItems,
                showAds,
                adFactory,
                onLoadMore,
                feedItems,
                loadingListGroupIds,
            )),
        )
        // Only the Append state adds the indicator, placed after the last item row.
        if (loadingState == LoadingState.Append) {
            p1.item(
                key = "loadingStateAppend",
                contentType = "ListLoadMoreIndicator",
                content = FeedComposables.loadMoreIndicator,
            )
        }
    }
}
