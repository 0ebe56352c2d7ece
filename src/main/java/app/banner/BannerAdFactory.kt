/*
 * Keeps banner ads, their load states and their batches in snapshot maps keyed by ad or batch id,
 * plus listener jobs per ad id. clearBatch removes one batch: it stops a running multi-ad request,
 * cancels each ad's listener, destroys and releases detached ads, flags attached ones with
 * shouldDestroy, drops their entries, and cancels the batch's clear job. clear runs clearBatch on
 * every batch, then expires, destroys and releases all remaining ads.
 */
package app.banner

import ads.banner.AdLoadState
import ads.banner.BannerAdViewWrapper
import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.feed.ClickHandler
import cache.CacheStore
import app.coroutines.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import loader.AdLoader
import logging.LogTag

class BannerAdFactory(
  context: Context,
  scope: AppScope,
  val timeoutMs: Long,
  clickHandler: ClickHandler,
) {
  val adLoader = AdLoader(
    context = context,
    clickHandler = clickHandler,
  )

  val cacheStore = CacheStore(context)
  val scope: CoroutineScope = scope
  val ads: SnapshotStateMap<String, BannerAdViewWrapper> = SnapshotStateMap()
  val statuses: SnapshotStateMap<String, AdLoadState> = SnapshotStateMap()
  val listeners = LinkedHashMap<String, Job>()
  val batches: SnapshotStateMap<String, BatchInfo> = SnapshotStateMap()

  fun clear() {
    LogTag.d("AdFactory.clear() Batches count = ${batches.size}")
    // Keys are copied into a list first because clearBatch removes entries from batches during the
    // loop.
    batches.keys.toList().forEach { batchId -> clearBatch(batchId) }
    batches.values.clear()
    ads.values.forEach {
      it.notifyAdExpired()
      it.destroyAd()
      it.releaseAd()
    }
    ads.clear()
  }

  // Clear ads associated with the given batch
  fun clearBatch(batchId: String) {
    batches.remove(batchId)?.let { info ->
      LogTag.d("Clearing batch ($batchId)")
      val request = info.request
      request.takeIf { it.multiAdRequest.isMARRequestInProgress }
        ?.let { it.multiAdRequest.stop() }
      request.adViews().forEach { ad ->
        listeners.remove(ad.adId)?.cancel()
        // An ad with no parent is not attached to a view, so it can be destroyed at once; an
        // attached one is only flagged.
        if (ad.parent == null) {
          LogTag.d("Destroying not-live ad")
          ad.destroyAd()
          ad.releaseAd()
        } else {
          LogTag.d("Not destroying live ad")
          ad.shouldDestroy = true
        }
        ads.remove(ad.adId)
        statuses.remove(ad.adId)
      }
      info.clearJob?.cancel()
    }
  }
}
