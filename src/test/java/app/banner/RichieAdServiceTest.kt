/*
 * Checks that RichieAdService keeps the flight it preloads for a slot, shows it in the first view
 * it creates, and asks the ad manager for a new flight only once that view is disposed. A fake
 * manager serves one ad for the slot "top", runs its executor's tasks on the calling thread, and
 * records each flight it hands out and each view it registers, so the test can count fetches.
 */
package app.banner

import ads.richie.RichieAdsProviderImpl
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import fi.selbenix.ads.Ad
import fi.selbenix.ads.AdManagerInternal
import fi.selbenix.ads.AdView
import fi.selbenix.ads.RichieMraidEventProcessor
import fi.selbenix.ads.SlotAdFlight
import fi.selbenix.ads.interfaces.SlotAds
import java.io.File
import java.net.URL
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RichieAdServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** An ad manager with one ad for the slot "top"; it counts the flights it hands out. */
    private inner class Manager : AdManagerInternal(), SlotAds {
        // Goes up by one each time nextFlightForSlot fills "top", so it counts fetches from the
        // manager.
        var flights = 0
        val registered = mutableListOf<AdView>()
        private val ad = Ad("ad1", URL("https://ads.example/ad1.zip"), context.cacheDir, this)
        // Runs each task on the calling thread, so work handed to the executor has finished when
        // the next assertion runs.
        override fun getExecutor() = Executor { it.run() }
        override fun getEventProcessor() = RichieMraidEventProcessor(null, null, null)
        override fun copyMraid(adIdentifier: String, containerDir: File) = true
        override fun addErrorAnalyticsEvent(name: JSONArray, params: JSONObject) {}
        override fun registerAdViewWithSlotAd(adView: AdView, slotAdFlight: SlotAdFlight) { registered += adView }
        // Tries the names in order and returns the first non-null flight; each try of "top" adds
        // one to flights.
        override fun nextFlightForSlots(slotNames: Collection<String>) = slotNames.firstNotNullOfOrNull { nextFlightForSlot(it) }
        override fun nextFlightForSlots(vararg slotNames: String) = nextFlightForSlots(slotNames.toList())
        // Each call builds a new SlotAdFlight over the same ad, so two views never share a flight
        // object.
        override fun nextFlightForSlot(slotName: String) = if (slotName == "top") SlotAdFlight(ad, slotName).also { flights++ } else null
    }

    @Test
    fun preloadedFlightIsShownOnceThenTheManagerIsAskedAgain() {
        val manager = Manager()
        val service = RichieAdService(RichieAdsProviderImpl(manager))
        val request = AdRequest("1", "top")

        assertTrue(service.preloadAd(request))
        // The manager has no flight for "bottom", so the preload reports false.
        assertFalse(service.preloadAd(AdRequest("2", "bottom")))
        val view = service.createAdView(context, request) as AdView
        // The preload fetched the one flight and the view reused it; a second fetch here would
        // make this 2.
        assertEquals(1, manager.flights)
        assertSame(view, manager.registered.single())
        // Runs the tasks posted to the main looper before the view is disposed.
        shadowOf(Looper.getMainLooper()).idle()

        service.disposeAd(view, request)
        val second = service.createAdView(context, request) as AdView
        // With the preloaded flight used up, this view needed a fetch of its own.
        assertEquals(2, manager.flights)
        service.disposeAd(second, request)
    }
}
