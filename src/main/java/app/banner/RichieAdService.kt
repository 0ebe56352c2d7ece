/*
 * Serves ads from the Richie provider for AdRenderer calls and keeps flights per request.
 * preloadAd gets the slot's next flight and stores it under the hash of an AdKey built from the id
 * and slot name. createAdView uses that stored flight when there is one, otherwise asks the ad
 * manager, and wraps the flight in a configured AdView. disposeAd removes the request's stored
 * flight, and releaseAds clears all of them.
 */
package app.banner

import ads.richie.AdKey
import ads.richie.RichieAdsProvider
import ads.richie.RichieAdsProviderImpl
import android.content.Context
import android.view.ViewGroup
import fi.selbenix.ads.AdView

class RichieAdService(
    private val richieAdsProvider: RichieAdsProvider
) : AdRenderer {

    override fun createAdView(context: Context, adRequest: AdRequest): ViewGroup? {
        val slotName = adRequest.slotName
        val adKey = AdKey(adRequest.id, slotName)

        // The cast needs the provider to be RichieAdsProviderImpl, and any other implementation
        // makes it throw ClassCastException.
        with(richieAdsProvider as RichieAdsProviderImpl) {
            logd(TAG) { "Requesting ad for request: $adKey" }

            // The preloaded flight is read but not removed; only disposeAd or releaseAds remove
            // entries.
            val preload = preloadedFlights[adKey.hashCode()]
            // With no preload and a null adManager, flight is null and the method returns null.
            val flight = preload ?: adManager?.nextFlightForSlot(slotName)

            var adView: AdView? = null
            if (flight != null) {
                adView = AdView(context)
                adView.configure(flight) { }
            }

            return adView
        }
    }

    override fun disposeAd(viewGroup: ViewGroup?, adRequest: AdRequest) {
        val adKey = AdKey(adRequest.id, adRequest.slotName)

        with(richieAdsProvider as RichieAdsProviderImpl) {
            (viewGroup as? AdView)?.let {
                logd(TAG) { "Disposing ad request: $adKey" }
                it.dispose()
            }

            // The entry is removed even when viewGroup is not an AdView.
            preloadedFlights.remove(adKey.hashCode())
        }
    }

    override fun preloadAd(adRequest: AdRequest): Boolean {
        val slotName = adRequest.slotName
        val adKey = AdKey(adRequest.id, slotName)

        with(richieAdsProvider as RichieAdsProviderImpl) {
            logd(TAG) { "Requesting ad for request: $adKey" }

            val flight = adManager?.nextFlightForSlot(slotName)
            return if (flight != null) {
                preloadedFlights[adKey.hashCode()] = flight
                logd(TAG) { "total preloaded ad slots: ${preloadedFlights.size}" }
                true
            } else {
                false
            }
        }
    }

    override fun releaseAds() {
        with(richieAdsProvider as RichieAdsProviderImpl) {
            logd(TAG) { "releaseAds. clear ${preloadedFlights.size} items" }
            preloadedFlights.clear()
        }
    }

    override fun onAdVisibilityChanged(view: ViewGroup?, visible: Boolean) {
        with(richieAdsProvider as RichieAdsProviderImpl) {

            logd(TAG) { "onAdViewVisibilityChange: isVisible=$visible" }

            val adView = (view as? AdView)

            if (adView != null) {
                if (visible) adView.didAppear()
                else adView.didDisappear()
            } else {
                logd(TAG) { "onAdVisibilityChange. view is not Richie AdView" }
            }
        }
    }

    private companion object {
        private const val TAG = "RichieAds"
    }
}
