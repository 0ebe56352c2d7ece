/*
 * Builds the news-feed use case from real parts, with a JSON HTTP client against a stub backend on
 * the configured port and stores under a temporary folder, and fetches the front page or an
 * edition through it. Each test starts the backend and builds its own use case with the feature
 * flags it needs. The assertions check how lanes and ad positions become feed items and how ad
 * keywords are numbered. After each test the backend, the client and the coroutine scope are shut
 * down.
 */
package app.cache2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.adrequest.AdRequestBuilder
import settings.readAdsSettingsSuspend
import app.audience.testAccount
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.audience.testTracking
import app.cache.BoundedCache
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.flow.continuation.FeedLaneRepository
import app.identity.IdentityManager
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.prefs.DefaultPreferenceKey
import app.processing.FeedItemFilterProcessor
import app.processing.SectionThemeConverter
import app.viewport.ViewportSizeProvider
import backend.StubBackend
import feed.model.AdPlaceHolder
import feed.model.Footer
import feed.model.FrontFeed
import feed.model.Header
import feed.model.IFrame
import feed.model.Item
import feed.model.MeteredStatus
import feed.model.NewsFeed
import feed.model.SectionTheme
import feed.model.Teaser
import feed.model.TickerEntry
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session2.ListenerTask

/** The news feed job: a page from the backend through the lane repository and the feed use case, as the graph builds them. */
@RunWith(RobolectricTestRunner::class)
class ContentProcessorTest {
    /**
     * The store's files live under this folder, which JUnit creates for each test and deletes
     * after it.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Shared by the store, account, consents, flags and tracking; SupervisorJob keeps one failed
     * child from cancelling the others, and stop cancels them all.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lazy because the rule creates the folder only after the test object is built; reading root
     * any earlier throws.
     */
    private val store by lazy { testStore(folder.root, scope) }
    /**
     * Serves the files under stubs/backend/data on the port of backend_url, so the app's
     * configured host reaches it without further setup.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    /**
     * expectSuccess makes non-2xx answers throw, and ignoreUnknownKeys lets the JSON carry fields
     * the models don't declare.
     */
    private val httpClient = HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    private val apiConfig = ApiConfig(context, variant)
    /**
     * The front page's request points at nodePage on the configured host and API path.
     */
    private val page = FrontFeed(apiConfig.host(), apiConfig.apiPath() + "/nodePage", "Etusivu", null, null, false, SectionTheme.Default)

    /**
     * Runs after each test whether or not it passed, so the next test can bind the same port.
     */
    @After fun stop() {
        backend.stop()
        httpClient.close()
        scope.cancel()
    }

    // Bindings 105 (the repository), 38 (its identity manager), 84 (the ad keywords) and 116 (the use case).
    private fun useCase(vararg flags: Pair<FeatureFlag, Boolean>): ContentProcessor {
        // Only the account half of the pair is needed here.
        val (_, account) = testAccount(store, scope)
        val consents = testConsents(context, scope)
        val featureFlags = testFlags(context, scope, *flags)
        val (tracking, locations) = testTracking(context, scope, store, account, consents, featureFlags)
        // As ComponentFactory.createEventRelayMetadataProvider builds it; key 2 holds the personalization test group.
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking, scope)
        val dispatchers = AppDispatchers()
        // The feed repository caches up to 10 keys and checks the network before loading.
        val repository = FeedLaneRepository(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), BoundedCache(10),
            ApiClient(apiConfig, httpClient), SectionThemeConverter(variant), identity)
        // Ad settings are read from the store through this suspending lambda whenever the builder
        // asks for them, so a value saved before the fetch is what it sees.
        val ads = AdRequestBuilder(tracking, { readAdsSettingsSuspend(store) }, locations, ListenerTask(account), "7.32.0")
        // The filter processor gets lambdas that return null and the flag false.
        return ContentProcessor(repository, dispatchers, ads, FeedItemFilterProcessor({ null }, { null }, false), featureFlags)
    }

    @Test fun frontPageIsMappedToTheFeedItems() = runBlocking {
        backend.start()
        // With ADS off, the feed carries no ad placeholders at all.
        val feed = useCase(FeatureFlag.ADS to false).fetchByRequest(page, false).getOrThrow()

        // The list lane becomes its header, its items and the link to its full page; with ads off the ad positions go.
        assertEquals(listOf(Teaser::class, TickerEntry::class, Header::class, Item::class, Footer::class, IFrame::class),
            feed.items.map { it::class })
        val teaser = feed.items[0] as Teaser
        // The teaser keeps the article's URL, its title and its metered status.
        assertEquals(Triple("https://www.newspaper.example/art-1.html", "Front page story", MeteredStatus.Instance), Triple(teaser.url, teaser.title, teaser.paidType))
        assertEquals(SectionTheme.Business, (feed.items[1] as TickerEntry).theme)
        // The list lane's footer links to the lane's full page, here the most-read list.
        assertEquals("/api/json/v1/al/mostRead", (feed.items[4] as Footer).url)
        assertEquals("Front page" to "search", feed.title to feed.actions.single().type)
        // The page's node id and path are kept for the event relay's view metadata.
        assertEquals(42L to "/etusivu", feed.eventRelayViewMetadata?.nodeId to feed.eventRelayViewMetadata?.url)
        // The page's personalization test group is kept for the event relay's requests.
        assertEquals("group-b", DefaultPreferenceKey(store, 2).readString())
    }

    @Test fun adPositionsAreNumberedAndBannersDroppedWhenSwitchedOff() = runBlocking {
        backend.start()
        // Ads on but BANNERS off: the ad positions stay and the IFrame seen in the first test's
        // feed goes.
        val feed = useCase(FeatureFlag.ADS to true, FeatureFlag.BANNERS to false).fetchByRequest(page, false).getOrThrow()

        // The position without sizes is discarded; the valid one is the feed's first ad.
        val ad = feed.items.filterIsInstance<AdPlaceHolder>().single()
        // Only the position that has sizes survives, with its one 300x250 size.
        assertEquals("top_and" to listOf("300x250"), ad.mobile.position to ad.mobile.sizes)
        // The first ad in the feed gets "1" as its position keyword.
        assertEquals(listOf("1"), ad.keywords?.xandrKeywords?.get("position"))
        assertEquals(emptyList<IFrame>(), feed.items.filterIsInstance<IFrame>())
    }

    /** Ad settings that can't be read (here a text under their key) leave the feed loaded, its ads on the default keywords. */
    @Test fun unreadableAdSettingsStillLetTheFeedLoadWithItsAds() = runBlocking {
        backend.start()
        // A plain string under the ads settings key, which cannot be read back as settings.
        store.save("dev_ads_settings_key", "broken", String::class)
        val feed = useCase(FeatureFlag.ADS to true).fetchByRequest(page, false).getOrThrow()
        // The fetch still succeeds, and the ad still gets its position keyword "1".
        assertEquals(listOf("1"), feed.items.filterIsInstance<AdPlaceHolder>().single().keywords?.xandrKeywords?.get("position"))
    }

    @Test fun anEditionsFeedsKeepTheirNumberedAdPositionsWhileAdsAreOn() = runBlocking {
        // A backend of its own that serves one edition file from a fresh folder, whose path
        // mirrors the API path.
        val data = folder.newFolder("data")
        File(data, "api/json/v1/al").mkdirs()
        // One lane with a single ad position that has a size and portrait video sizes.
        File(data, "api/json/v1/al/edition").writeText("""{"structure": [{"id": "e1", "itemType": "lane", "title": "Aamu", "items": [
            {"id": "ad1", "itemType": "adPosition", "mobileAdPosition": {"position": "top", "sizes": [{"width": 300, "height": 250}],
                "videoSizes": {"portrait": {"width": 360, "height": 640}}}}]}]}""")
        // Bound to the same port as the shared backend, which this test never starts, so the two
        // don't clash.
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        // finally stops the server even when an assertion fails, so the port is free for the next
        // test.
        try {
            val edition = useCase(FeatureFlag.ADS to true).fetchCampaignPage(apiConfig.host() + apiConfig.apiPath() + "/edition", false).getOrThrow()
            // The edition's lane becomes one NewsFeed item, and the ad position inside it keeps
            // its number.
            val ad = (edition.items.single() as NewsFeed).items.filterIsInstance<AdPlaceHolder>().single()
            assertEquals(listOf("1"), ad.keywords?.xandrKeywords?.get("position"))
        } finally {
            live.stop()
        }
    }
}
