package app.banner

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.collections.ItemList
import app.di2.AppComponent2
import app.feed.FeedPageContent
import app.feed.FeedState
import app.feed.LoadingState
import app.theme2.LocalWindowSizeClass
import app.ui.window.WindowSizeClass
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
import androidx.startup.InitializationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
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
import org.robolectric.shadows.ShadowNetworkCapabilities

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

    /**
     * The ad renderer's provider (binding 126) holds the ad SDK's manager. It fetches its MRAID script when it is made,
     * and again each time the app comes to the foreground (the process lifecycle that the manifest starts).
     */
    @Test
    fun theGraphsAdManagerFetchesItsScriptAgainWhenTheAppComesToTheForeground() {
        val mraidGets = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/android/mraid/") { exchange ->
                exchange.use { mraidGets.incrementAndGet(); it.sendResponseHeaders(200, 2); it.responseBody.write("//".toByteArray()) }
            }
            start()
        }
        // The SDK's own setting for its server, pointed at this machine.
        System.setProperty("TEST_RUNNER_SERVER_URL", "http://${server.address.hostString}:${server.address.port}/")
        try {
            val app = RuntimeEnvironment.getApplication()
            // The host grants the manifest's install-time permissions, which the SDK checks, and starts its providers
            // when the process starts (Robolectric makes a provider only when its authority is first used).
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
            Robolectric.setupContentProvider(InitializationProvider::class.java, "fi.fenravo.ink.androidx-startup")
            // Online: the SDK refreshes only on a network with internet.
            val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
            val online = ShadowNetworkCapabilities.newInstance()
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
            val graph = EntryPointAccessors.fromApplication(app, AppComponent2::class.java)
            assertTrue((graph.richieAdsProvider.get() as RichieAdsProviderImpl).adManager is AdManager)
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); mraidGets.get() == 1 }

            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); mraidGets.get() == 2 }
            // The process goes back to the background (after the lifecycle's 700 ms), as later tests expect.
            activity.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            server.stop(0)
            System.clearProperty("TEST_RUNNER_SERVER_URL")
        }
    }

    /**
     * A page with an ad slot asks the factory for its banner, in the slot's phone placement, or in its tablet one on a
     * large screen; the Xandr stand-in's auction has no bid, which the slot's debug line shows.
     */
    @Test
    fun aFeedPageWithAnAdSlotRequestsABannerThroughTheFactory() {
        val keywords = AdKeywords(persistentListOf(), "1.0", "android", null, persistentMapOf(), false, null, null, null, null,
            persistentMapOf(), null, persistentMapOf("position" to persistentListOf("1")), showDebugBannerStatus = true)
        val slot = AdPlaceHolder("ad1", MobileAd("top_and", ItemList(listOf("300x250")), VideoSizes(null, null, null)),
            TabletAd("top_tab", ItemList(listOf("728x90")), VideoSizes(null, null, null)), null, keywords, false)
        val document = SectionFeed("https://example.test", "/nodePage", "Uutiset", null, null, false)
        val state = FeedState(document, NewsFeed(items = ItemList(listOf(slot)), analyticsMetadata = null, cdpMetadata = null, swipeableContent = SwipeableContent()), LoadingState.Loaded)
        for ((width, placement) in listOf(400 to "top_and", 900 to "top_tab")) {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                CompositionLocalProvider(LocalWindowSizeClass provides WindowSizeClass(width)) {
                    FeedPageContent(document, state, null, false, true, 1, null, 1, {}, rememberLazyListState(), {})
                }
            }
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText("$placement - id: ad1, creative: , batch: #0, Loaded No Bid").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
