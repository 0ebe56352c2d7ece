package app.listeners

import ads.banner.AdLoadState
import ads.banner.BannerAdViewWrapper
import app.feed.AdClicked
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.AppEventListener
import com.appnexus.opensdk.ResultCode

/**
 * A feed banner's listener: it moves the banner's load state as the SDK reports (auctioned, then loaded
 * once its lazy load ran; no bid or failed), hands a click on and tells the callbacks.
 */
class BannerAdListener : AdListener, AppEventListener {
    var adId: String = ""
    var onLoaded: () -> Unit = {}
    var onExpanded: () -> Unit = {}
    var onCollapsed: () -> Unit = {}
    var onFailed: () -> Unit = {}
    var onClicked: () -> Unit = {}

    override fun onAdLoaded(adView: AdView) {
        val banner = adView as BannerAdViewWrapper
        // A lazily loaded banner reports twice: once auctioned, once its creative is loaded.
        banner.status.value = if (banner.status.value == AdLoadState.Loading) AdLoadState.Loaded else AdLoadState.Auctioned
        onLoaded()
    }

    override fun onAdRequestFailed(adView: AdView, resultCode: ResultCode) {
        val banner = adView as BannerAdViewWrapper
        banner.status.value = if (resultCode.code == ResultCode.UNABLE_TO_FILL) AdLoadState.LoadedNoBid else AdLoadState.Failed
        onFailed()
    }

    /** A tap on the banner's ad: its ids go to the banner's click listener (the feed's ad click handler). */
    override fun onAdClicked(adView: AdView) {
        val banner = adView as BannerAdViewWrapper
        val info = banner.adResponseInfo ?: banner.nativeAdResponse?.adResponseInfo
        banner.viewClickListener?.invoke(
            AdClicked(info?.auctionId.orEmpty(), info?.creativeId.orEmpty(), info?.tagId ?: banner.inventoryCode.orEmpty(),
                info?.buyMemberId?.toString().orEmpty(), info?.adType?.name.orEmpty())
        )
        onClicked()
    }

    override fun onAppEvent(adView: AdView, name: String, data: String) = Unit
}
