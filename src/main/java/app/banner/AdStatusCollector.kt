package app.banner

import ads.banner.BannerAdViewWrapper
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the ad's status flow into the factory's status handler.
 */
class AdStatusCollector(
  val ad: BannerAdViewWrapper,
  val factory: BannerAdFactory,
  val adId: String,
  val forceLoad: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This never returns while the status flow is live, so cancelling the job is what stops the
    // collection.
    ad.status.collect(AdResultHandler(factory, adId, forceLoad, ad))
  }
}
