package app.ads

import android.view.WindowManager
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.banner.BannerAdFactory
import app.feed.AdBatch
import app.feed.AdFactoryEffect
import app.feed.AdPrefetchLambda
import app.feed.LoadBatchContinuation
import feed.model.AdPlaceHolder
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Loads the banners of a feed list's ad slots through [adFactory]: the slots ([AdPlaceHolder] items of
 * [feedItems], in list order) go in batches of [batchSize]; a batch that comes within [bufferSize] items
 * of the visible ones and that the factory has not loaded yet gets its banners made and its multi-ad
 * request loaded ([LoadBatchContinuation]). New batches clear the factory's old ones. [preferTablet]
 * takes the slots' tablet placements instead of the mobile ones.
 */
@Composable
fun PreloadBannerAds(
    listState: LazyListState,
    feedItems: List<*>,
    adFactory: BannerAdFactory,
    preferTablet: Boolean,
    bufferSize: Int,
    batchSize: Int,
) {
    val batches = remember(feedItems, batchSize) { adBatchesOf(feedItems, batchSize) }
    DisposableEffect(batches, effect = AdFactoryEffect(adFactory, 0))
    @Suppress("UNCHECKED_CAST")
    val nearBatches = remember(listState, batches, bufferSize, adFactory) {
        derivedStateOf(AdPrefetchLambda(listState, batches, bufferSize, adFactory) as () -> List<AdBatch>)
    }
    val windowManager = LocalContext.current.getSystemService(WindowManager::class.java)!!
    LaunchedEffect(nearBatches.value, preferTablet) {
        LoadBatchContinuation(nearBatches, windowManager, adFactory, preferTablet)(this)
    }
}

/** The ad slots of [items] in batches of [batchSize] (at least one): each batch's first and last list index, its number and its slots. */
internal fun adBatchesOf(items: List<*>, batchSize: Int): ImmutableList<AdBatch> =
    items.withIndex()
        .filter { it.value is AdPlaceHolder }
        .chunked(batchSize.coerceAtLeast(1))
        .mapIndexed { index, slots ->
            AdBatch(slots.first().index, slots.last().index, index, slots.map { it.value as AdPlaceHolder })
        }
        .toImmutableList()
