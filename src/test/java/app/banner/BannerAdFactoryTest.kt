/*
 * Exercises `BannerAdFactory`'s bookkeeping maps (`ads`, `listeners`, `statuses` and `batches`) as
 * its routine objects drive them. Each test fills the maps by hand, then invokes a routine as a
 * function and checks the maps and each wrapper's `shouldDestroy` and `onRelease` outcome. Tests
 * run in `runBlocking` under a mutable snapshot's context element, so the factory's snapshot-state
 * writes stay inside that snapshot until it is disposed.
 */
package app.banner

import ads.banner.AdLoadState
import ads.banner.BannerAdViewWrapper
import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.asContextElement
import androidx.test.core.app.ApplicationProvider
import app.feed.AdLifecycleObserver
import app.feed.ClickHandler
import com.appnexus.opensdk.ANMultiAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerAdFactoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The factory's state is kept in a snapshot of its own, which is dropped: the other tests' compositions never see it. */
    private val snapshot = Snapshot.takeMutableSnapshot()

    /** Each ad's status reaches the factory; after the timeout the batch goes: a shown ad is only marked for destruction. */
    @OptIn(ExperimentalComposeApi::class)
    @Test
    fun batchIsClearedAfterItsTimeout() = runBlocking(snapshot.asContextElement()) {
        // The fresh `Job` has no parent, so `runBlocking` does not wait for these coroutines; they
        // still run on its event loop whenever it suspends.
        val scope = CoroutineScope(coroutineContext + Job())
        val factory = BannerAdFactory(context, scope, 50, ClickHandler { })
        val request = ANMultiAdRequest(context, 7458)
        // The first wrapper becomes `shown` and the second `offScreen`, matching the order of the
        // ids.
        val (shown, offScreen) = listOf("a1", "a2").map { id ->
            BannerAdViewWrapper(context, null, 0).also { ad ->
                ad.adId = id
                request.addAdUnit(ad)
                factory.ads[id] = ad
                // Each collector job is stored in `listeners`, which the clear must also empty.
                factory.listeners[id] = scope.launch { AdStatusCollector(ad, factory, id, false)(this) }
            }
        }
        // Only `shown` gets a parent view. After the clear, that ad is merely flagged
        // `shouldDestroy`, while the parentless one is handed to `onRelease`.
        FrameLayout(context).addView(shown)
        val released = mutableListOf<BannerAdViewWrapper>()
        offScreen.onRelease = { released += it }
        // The batch's own clearing job runs in the same scope, so `scope.cancel` at the end also
        // stops it if it were still waiting.
        factory.batches["b"] = BatchInfo(BatchRequest(context, request), BatchState.Loading, scope.launch { BatchClearTimeout(factory, "b")(this) }, 0)

        // The short suspension lets both collectors run once and report their initial
        // `NotYetLoaded` status.
        delay(10)
        assertEquals(mapOf("a1" to AdLoadState.NotYetLoaded, "a2" to AdLoadState.NotYetLoaded), factory.statuses.toMap())
        // The further 200 ms gives the batch timeout time to run and empty all four maps.
        delay(200)
        assertTrue(factory.batches.isEmpty() && factory.ads.isEmpty() && factory.statuses.isEmpty() && factory.listeners.isEmpty())
        assertTrue(shown.shouldDestroy)
        assertFalse(offScreen.shouldDestroy)
        assertEquals(listOf(offScreen), released)
        scope.cancel()
        snapshot.dispose()
    }

    /** Leaving the feed (its effect's dispose) clears the factory: an ad outside any batch is released too. */
    @OptIn(ExperimentalComposeApi::class)
    @Test
    fun leavingTheFeedReleasesTheAdsOutsideABatch() = runBlocking(snapshot.asContextElement()) {
        val factory = BannerAdFactory(context, this, 50, ClickHandler { })
        val ad = BannerAdViewWrapper(context, null, 0).also { it.adId = "a3"; factory.ads["a3"] = it }
        val released = mutableListOf<BannerAdViewWrapper>()
        ad.onRelease = { released += it }

        // Disposing the observer clears the factory. `a3` belongs to no batch, yet it is released
        // and removed from `ads`.
        AdLifecycleObserver(factory, 1).dispose()

        assertEquals(listOf(ad), released)
        assertTrue(factory.ads.isEmpty())
        snapshot.dispose()
    }

    /** A slot that loads its auctioned ad, whose response is none the view can show, hides it. */
    @OptIn(ExperimentalComposeApi::class)
    @Test
    fun anAuctionedAdTheViewCannotShowIsHidden() = runBlocking(snapshot.asContextElement()) {
        val factory = BannerAdFactory(context, this, 50, ClickHandler { })
        val ad = BannerAdViewWrapper(context, null, 0).also { it.adId = "a4"; factory.ads["a4"] = it }
        // This collector is a child of `runBlocking`, so it is cancelled before returning;
        // otherwise `runBlocking` would wait on it forever.
        val listener = launch { AdStatusCollector(ad, factory, "a4", false)(this) }
        ad.status.value = AdLoadState.Auctioned

        AuctionedAdLoader(factory, "a4")(this)
        // Yielding lets the collector record the status the loader set before `statuses` is read.
        yield()

        assertEquals(AdLoadState.Failed, factory.statuses["a4"])
        listener.cancel()
        snapshot.dispose()
    }
}
