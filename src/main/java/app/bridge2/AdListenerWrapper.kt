package app.bridge2

import ads.banner.BannerAdViewWrapper
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.ResultCode

/** Hands the ad SDK's callbacks to [listener] with [view], the app's banner, as their ad view. */
class AdListenerWrapper(private val listener: AdListener, private val view: BannerAdViewWrapper) : AdListener {
    override fun onAdLoaded(adView: AdView) = listener.onAdLoaded(view)

    override fun onAdRequestFailed(adView: AdView, resultCode: ResultCode) = listener.onAdRequestFailed(view, resultCode)

    override fun onAdClicked(adView: AdView) = listener.onAdClicked(view)
}
