package app.banner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.LogTag

/**
 * After the factory's timeout, notifies the batch's ads and clears the batch.
 */
class BatchClearTimeout(val factory: BannerAdFactory, val batchId: String) : suspend (CoroutineScope) -> Unit
{
  override suspend fun invoke(scope: CoroutineScope) {
    // Ads are notified of expiry before the batch is removed, while the request still lists them.
    delay(factory.timeoutMs)
    LogTag.d("Clearing batch ($batchId) after timeout")
    factory.batches[batchId]?.let {
      it.request.adViews().forEach { ad ->
        ad.notifyAdExpired()
      }
    }
    // This also runs when the batch is already gone, and clearBatch treats that as a no-op.
    factory.clearBatch(batchId)
  }
}
