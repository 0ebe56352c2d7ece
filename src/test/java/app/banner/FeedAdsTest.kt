package app.banner

import android.Manifest
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.collections.ItemList
import app.di2.AppComponent2
import app.feed.FeedPageContent
import app.feed.FeedState
import app.feed.LoadingState
import ads.richie.RichieAdsProviderImpl
import com.google.firebase.FirebaseApp
import dagger.hilt.android.EntryPointAccessors
import feed.model.AdPlaceHolder
import feed.model.MobileAd
import feed.model.NewsFeed
import feed.model.SectionFeed
import feed.model.SwipeableContent
import feed.model.TabletAd
import feed.model.VideoSizes
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.selbenix.ads.AdManager
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The feed's ad slots on the app's graph: a slot's banner is made and auctioned through the feed's ad factory. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class FeedAdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    /** The ad renderer's provider (binding 126) holds the ad SDK's manager. */
    @Test
    fun theAdManagerComesFromTheGraph() {
        val app = RuntimeEnvironment.getApplication()
        // The host grants the manifest's install-time permissions, which the SDK checks.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val graph = EntryPointAccessors.fromApplication(app, AppComponent2::class.java)
        assertTrue((graph.richieAdsProvider.get() as RichieAdsProviderImpl).adManager is AdManager)
    }

    /** A page with an ad slot asks the factory for its banner; the Xandr stand-in's auction has no bid, which the slot's debug line shows. */
    @Test
    fun aFeedPageWithAnAdSlotRequestsABannerThroughTheFactory() {
        val keywords = AdKeywords(persistentListOf(), "1.0", "android", null, persistentMapOf(), false, null, null, null, null,
            persistentMapOf(), null, persistentMapOf("position" to persistentListOf("1")), showDebugBannerStatus = true)
        val slot = AdPlaceHolder("ad1", MobileAd("top_and", ItemList(listOf("300x250")), VideoSizes(null, null, null)),
            TabletAd("", ItemList(), VideoSizes(null, null, null)), null, keywords, false)
        val document = SectionFeed("https://example.test", "/nodePage", "Uutiset", null, null, false)
        val state = FeedState(document, NewsFeed(items = ItemList(listOf(slot)), analyticsMetadata = null, cdpMetadata = null, swipeableContent = SwipeableContent()), LoadingState.Loaded)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            FeedPageContent(document, state, null, false, true, 1, null, 1, {}, rememberLazyListState(), {})
        }
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("top_and - id: ad1, creative: , batch: #0, Loaded No Bid").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
