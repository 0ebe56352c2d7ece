// Stand-in for the Sourcepoint consent SDK (com.sourcepoint.cmplibrary: SpConsentLib, SpClient and the
// stored answer), which the registry does not serve. Its message server and consent dialogs can't be had:
// loading the consent message or the privacy manager answers the client's onError on the main thread, as
// the SDK does when a message fails to load, and no answer is ever stored on the device.
package com.sourcepoint.cmplibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

/** The SDK's callbacks to the app. */
interface SpClient {
    fun onConsentReady(consent: SPConsents)

    fun onError(error: Throwable)
}

class SpConsentLib(private val client: SpClient) {
    private val main = Handler(Looper.getMainLooper())

    fun loadMessage() = fail("the consent message")

    fun loadPrivacyManager(pmId: String, campaignType: CampaignType) = fail("the privacy manager $pmId ($campaignType)")

    /** Drops the answers not yet delivered. */
    fun dispose() = main.removeCallbacksAndMessages(null)

    private fun fail(what: String) {
        main.post { client.onError(IllegalStateException("$what can't be loaded: no consent server in this build")) }
    }
}

/** The answer stored on the device: none. */
fun userConsents(context: Context): SPConsents = SPConsents(gdpr = null)
