// Stand-in for the AppNexus (Xandr) SDK's listeners, ad response, sizes, SDK start and multi-ad request
// (com.appnexus.opensdk), which the registry does not serve. The SDK's ad server can't be had, so no
// auction is won: a multi-ad request's load tells each of its banners' ad listeners that no ad filled the
// slot, then tells its own listener that the request completed.
package com.appnexus.opensdk

import android.content.Context

interface AdListener {
    fun onAdLoaded(adView: AdView)

    fun onAdRequestFailed(adView: AdView, resultCode: ResultCode)

    /** The user tapped the shown ad (never here: no ad is shown). */
    fun onAdClicked(adView: AdView)
}

fun interface AppEventListener {
    fun onAppEvent(adView: AdView, name: String, data: String)
}

class ResultCode(val code: Int, val message: String) {
    companion object {
        /** The auction found no ad for the slot. */
        const val UNABLE_TO_FILL = 2

        @JvmStatic
        fun getNewInstance(code: Int, message: String) = ResultCode(code, message)
    }
}

enum class AdType { BANNER, VIDEO, NATIVE }

enum class ANClickThroughAction { OPEN_SDK_BROWSER, OPEN_DEVICE_BROWSER, RETURN_URL }

class AdSize(val width: Int, val height: Int)

class ANAdResponseInfo(val adType: AdType, val creativeId: String, val tagId: String, val buyMemberId: Int, val auctionId: String)

interface NativeAdResponse {
    val adResponseInfo: ANAdResponseInfo?
}

fun interface InitListener {
    fun onInitFinished(success: Boolean)
}

/** The SDK's start: it only records that it ran and tells [listener]. */
object XandrAd {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialised() = initialized

    @JvmStatic
    fun init(memberId: Int, context: Context, openMeasurement: Boolean, preCache: Boolean, listener: InitListener) {
        initialized = true
        listener.onInitFinished(true)
    }
}

interface MultiAdRequestListener {
    fun onMultiAdRequestCompleted()

    fun onMultiAdRequestFailed(code: ResultCode)
}

class ANMultiAdRequest(val context: Context, val memberId: Int, private val listener: MultiAdRequestListener? = null) {
    val adUnits = mutableListOf<AdView>()
    val customKeywords = mutableListOf<Pair<String, String>>()

    val isMARRequestInProgress: Boolean get() = false

    fun addAdUnit(adView: AdView): Boolean = adUnits.add(adView)

    fun addCustomKeywords(key: String, value: String) {
        customKeywords.add(key to value)
    }

    /** Runs the batch's auction: no bid wins, so every banner is told that no ad filled its slot. */
    fun load(): Boolean {
        adUnits.filterIsInstance<BannerAdView>().forEach { banner ->
            banner.adListener?.onAdRequestFailed(banner, ResultCode(ResultCode.UNABLE_TO_FILL, "No bid"))
        }
        listener?.onMultiAdRequestCompleted()
        return true
    }

    fun onRequestFailed(code: ResultCode) {
        listener?.onMultiAdRequestFailed(code)
    }

    fun stop() = Unit
}

/** The SDK's global settings: whether its ad requests may carry the device's advertising id. */
object SDKSettings {
    @Volatile
    private var aaidUsageDisabled = false

    @JvmStatic
    fun disableAAIDUsage(disable: Boolean) {
        aaidUsageDisabled = disable
    }

    @JvmStatic
    fun isAAIDUsageDisabled() = aaidUsageDisabled
}
