package app.banner

import android.os.Looper
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import com.appnexus.opensdk.ANMultiAdRequest
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.BannerAdView
import fi.fenravo.ink.al.AlApplication
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A tap on a front-page ad, as the ad SDK reports it, reaches the trackers' ad click measurement. */
@Config(shadows = [FeedAdClickTest.AdRequestShadow::class], instrumentedPackages = ["com.appnexus.opensdk"])
class FeedAdClickTest : RunningAppTest() {
    /** The ad SDK's batch request; keeps the banners the feed adds, which the SDK would show and report taps of. */
    @Implements(ANMultiAdRequest::class)
    class AdRequestShadow {
        @Implementation fun addAdUnit(adView: AdView): Boolean = banners.add(adView)

        companion object {
            val banners = CopyOnWriteArrayList<AdView>()
        }
    }

    @Test fun aTappedFeedAdReachesTheAdClickMeasurement() {
        AdRequestShadow.banners.clear()
        startBackend()
        compose.homeAfterOnboarding()
        // The front page's sized ad slot gets its banner, in the slot's phone placement ("top_and").
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); AdRequestShadow.banners.isNotEmpty() }
        val banner = AdRequestShadow.banners.single() as BannerAdView
        banner.adListener!!.onAdClicked(banner)
        shadowOf(Looper.getMainLooper()).idle()
        val clicks = (compose.activity.application as AlApplication).appComponent.cdpTracker.get()
        assertEquals("top_and", clicks.pendingClick?.placementId)
    }
}
