/*
 * Packs two unrelated no-argument callbacks into one class, chosen by the constructor that builds
 * it. Each constructor stores its four arguments in the shared untyped fields and sets variant,
 * and invoke casts them back. Variant 0 finds ad batches near the visible list items and returns
 * those still Uninitialized in the factory. Variant 1 reports a page-scroll request through the
 * event callback, then animates the pager to that page in a launched coroutine.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import app.banner.BannerAdFactory
import app.banner.BatchState
import app.pages.PageScrollRequested
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdPrefetchLambda : () -> Any {
    /**
     * 0 for the list-prefetch constructor, 1 for the pager constructor; invoke picks its branch by
     * this value.
     */
    val variant: Int
    val receiver: Any
    val source: Any
    /**
     * Holds the buffer size in variant 0 and the target page in variant 1.
     */
    val count: Int
    val target: Any

    constructor(
        lazyListState: LazyListState,
        adBatches: ImmutableList<AdBatch>,
        bufferSize: Int,
        adFactory: BannerAdFactory,
    ) {
        variant = 0
        receiver = lazyListState
        source = adBatches
        count = bufferSize
        target = adFactory
    }

    constructor(
        onUiEvent: (Any?) -> Unit,
        page: Int,
        coroutineScope: CoroutineScope,
        pagerState: PagerState,
    ) {
        variant = 1
        receiver = onUiEvent
        count = page
        source = coroutineScope
        target = pagerState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        return when (variant) {
            0 -> {
                val lazyListState = receiver as LazyListState
                val adBatches = source as ImmutableList<AdBatch>
                val adFactory = target as BannerAdFactory
                val layoutInfo = lazyListState.layoutInfo
                val firstVisible = layoutInfo.visibleItemsInfo.firstOrNull()?.index
                val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index
                // Batches that start or end within, or span, the visible items widened by the buffer
                val nearbyBatches: List<AdBatch> = if (firstVisible != null && lastVisible != null) {
                    // Example: first visible 10, last 14 and count 3 give the range 7..17.
                    val visibleRange = (firstVisible - count)..(lastVisible + count)
                    // A batch that spans the whole widened range without starting or ending inside
                    // it is picked up too.
                    adBatches.filter { batch ->
                        batch.start in visibleRange || batch.end in visibleRange ||
                            (batch.start < visibleRange.first && batch.end > visibleRange.last)
                    }
                } else {
                    // With no visible items, as on an empty list, the result is empty.
                    emptyList()
                }
                // A batch label missing from the factory's map counts as Uninitialized, so that
                // batch is returned too.
                nearbyBatches.filter { batch ->
                    val state = adFactory.batches[batch.label]?.state ?: BatchState.Uninitialized
                    state == BatchState.Uninitialized
                }
            }
            else -> {
                val onUiEvent = receiver as (Any?) -> Unit
                val coroutineScope = source as CoroutineScope
                val pagerState = target as PagerState
                val page = count
                // The event is sent before the scroll starts, and invoke returns Unit without
                // waiting for the animation.
                onUiEvent(PageScrollRequested(page))
                coroutineScope.launch {
                    pagerState.animateScrollToPage(page)
                }
                Unit
            }
        }
    }
}
