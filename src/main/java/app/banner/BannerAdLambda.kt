/*
 * Each call reads the factory's maps afresh, so results follow the current statuses, ads and
 * batches; the return type is Any, so callers cast to Boolean, BannerStatus or Unit by kind.
 */
package app.banner

import ads.banner.AdLoadState
import ads.banner.isReadyToShow
import androidx.compose.ui.graphics.Color
import logging.LogTag

/**
 * Lambdas over a factory and an id, chosen by [kind]:
 * 0 tells whether the ad's status is ready to show, 1 builds the ad's [BannerStatus],
 * any other kind marks the batch with that id as loaded.
 */
class BannerAdLambda(val id: String, val factory: BannerAdFactory, val kind: Int) : () -> Any
{
    // Parameter order is swapped relative to the primary constructor, and this form always yields
    // kind 0.
    constructor(factory: BannerAdFactory, adId: String) : this(adId, factory, 0)

    override fun invoke(): Any = when (kind) {
        // A missing status counts as not ready, because null == true is false.
        0 -> factory.statuses[id]?.isReadyToShow == true
        1 -> {
            val adId = id
            LogTag.d("Checking debug status of $adId")
            val statuses = factory.statuses
            // A creative id is looked up only for an ad in the Loaded state; every other state
            // gives an empty creativeId.
            val loadedAdId = if (statuses[adId] == AdLoadState.Loaded) adId else null
            val ads = factory.ads
            val loadedAd = if (loadedAdId != null) ads[loadedAdId] else null
            // Falls back to the native response's info when the ad's own response info has no
            // creative id.
            val creativeId = loadedAd?.adResponseInfo?.creativeId
                ?: loadedAd?.nativeAdResponse?.adResponseInfo?.creativeId
            val (statusText, color) = when (statuses[adId]) {
                null                     -> "View not created" to Color.LightGray
                AdLoadState.NotYetLoaded -> "Not yet loaded" to Color.LightGray
                AdLoadState.Auctioning   -> "Auctioning" to Color.LightGray
                AdLoadState.Auctioned    -> "Auctioned" to Color.LightGray
                AdLoadState.Loading      -> "Loading" to Color.Yellow
                AdLoadState.LoadedNoBid  -> "Loaded No Bid" to Color.Blue
                AdLoadState.Loaded       -> "Loaded" to Color.Green
                AdLoadState.Failed       -> "Failed" to Color.Red
                AdLoadState.Hidden       -> "Hidden" to Color.Gray
            }
            val inventoryCode = ads[adId]?.inventoryCode ?: ""
            // Takes the index of the first batch whose request lists this ad; a missing batch or a
            // missing ad gives an empty batchIndex or inventoryCode.
            val batchIndex = factory.batches.values
                .firstOrNull { batch ->
                    batch.request.adViews().any { it.adId == adId }
                }
                ?.batchIndex?.toString() ?: ""
            BannerStatus(adId, creativeId ?: "", inventoryCode, batchIndex, statusText, color)
        }
        else -> {
            val batchId = id
            LogTag.d("MultiAdRequest completed (batchId=$batchId)")
            val batches = factory.batches
            val info = batches[batchId]
            if (info != null) {
                // Stores a copy with state Loaded in place of the old entry; an unknown batch id
                // leaves batches untouched.
                batches[batchId] = info.copy(state = BatchState.Loaded)
            }
            Unit
        }
    }
}
