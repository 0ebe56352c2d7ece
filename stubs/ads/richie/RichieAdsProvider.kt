// Stand-in for the Richie ad SDK's provider (ads.richie.RichieAdsProvider, RichieAdsProviderImpl,
// AdKey), which no registry serves and the first commit does not hold. The SDK's ad server can't be
// had, so this provider holds no ad manager: no slot gets a flight, RichieAdService creates no ad view
// and preloads nothing. It keeps the preloaded flights by request key and logs to the device log
// under the caller's tag.
package ads.richie

import android.util.Log
import fi.selbenix.ads.SlotAdFlight
import fi.selbenix.ads.interfaces.SlotAds

/** One ad request's key: the request id and its slot. */
data class AdKey(val id: String, val slotName: String)

interface RichieAdsProvider

class RichieAdsProviderImpl(val adManager: SlotAds? = null) : RichieAdsProvider {
    val preloadedFlights: MutableMap<Int, SlotAdFlight> = HashMap()

    fun logd(tag: String, message: () -> String) {
        Log.d(tag, message())
    }
}
