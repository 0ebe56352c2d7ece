// Stand-in for the AppNexus (Xandr) SDK's listeners, ad response and multi-ad request
// (com.appnexus.opensdk), which the registry does not serve. A multi-ad request only keeps its ad units:
// the SDK's ad server can't be had, so no request is ever in progress.
package com.appnexus.opensdk

import android.content.Context

interface AdListener {
    fun onAdLoaded(adView: AdView)

    fun onAdRequestFailed(adView: AdView, resultCode: ResultCode)
}

fun interface AppEventListener {
    fun onAppEvent(adView: AdView, name: String, data: String)
}

class ResultCode(val code: Int, val message: String)

enum class AdType { BANNER, VIDEO, NATIVE }

class ANAdResponseInfo(val adType: AdType, val creativeId: String)

interface NativeAdResponse {
    val adResponseInfo: ANAdResponseInfo?
}

class ANMultiAdRequest(val context: Context, val memberId: Int) {
    val adUnits = mutableListOf<AdView>()

    val isMARRequestInProgress: Boolean get() = false

    fun addAdUnit(adView: AdView): Boolean = adUnits.add(adView)

    fun stop() = Unit
}
