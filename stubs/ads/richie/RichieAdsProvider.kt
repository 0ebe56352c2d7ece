// Stand-in for the Richie ad SDK's provider (ads.richie.RichieAdsProvider, RichieAdsProviderImpl,
// AdKey), which no registry serves and the sources do not hold. It holds the SDK's ad manager
// that the graph's binding 126 makes, made on first use, keeps the preloaded flights by request key and logs to the
// device log under the caller's tag. The ad manager's slot selector is a stand-in that chooses no ad
// (stubs/fi/selbenix/ads/SlotAdManager.java), so no slot gets a flight: RichieAdService creates no ad
// view and preloads nothing.
package ads.richie

import android.util.Log
import fi.selbenix.ads.SlotAdFlight
import fi.selbenix.ads.interfaces.SlotAds

/** One ad request's key: the request id and its slot. */
data class AdKey(val id: String, val slotName: String)

interface RichieAdsProvider

class RichieAdsProviderImpl(adManagerFactory: () -> SlotAds?) : RichieAdsProvider {
    constructor(adManager: SlotAds? = null) : this({ adManager })

    /** Made on the first ad request, so that an app with ads off never starts the SDK. */
    val adManager: SlotAds? by lazy(adManagerFactory)

    val preloadedFlights: MutableMap<Int, SlotAdFlight> = HashMap()

    fun logd(tag: String, message: () -> String) {
        Log.d(tag, message())
    }
}
