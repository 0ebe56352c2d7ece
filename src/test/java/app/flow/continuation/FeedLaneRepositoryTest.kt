/*
 * Exercises FeedLaneRepository against Ktor's MockEngine, with the repository built from the same
 * collaborators the dependency graph uses but given one canned backend answer per test. Each test
 * calls repository(), which wires a fresh store, account, identity and HTTP client, and then
 * drives one public fetch. The checks cover how containers map into feeds, how a lane's page gets
 * a trailing load-more link, and how HTTP failures become FeedErrorException codes. The MockEngine
 * lambda runs once per request, so the optional counter shows whether a fetch reached the network
 * or was answered from the repository's cache.
 */
package app.flow.continuation

import android.app.Application
import androidx.test.core.app.ApplicationProvider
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
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.identity.IdentityManager
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.prefs.DefaultPreferenceKey
import app.processing.SectionThemeConverter
import app.viewport.ViewportSizeProvider
import feed.model.AdPlaceHolder
import feed.model.AdPosition
import feed.model.Identified
import feed.model.LinkEntry
import feed.model.NewsFeed
import feed.model.NodeMetadata
import feed.model.SectionTheme
import feed.model.Teaser
import app.common.FeedErrorException
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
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

/** The feed lanes' repository (binding 105): a digital edition's page, as the edition screen's use case fetches it, and a failed search. */
@RunWith(RobolectricTestRunner::class)
class FeedLaneRepositoryTest {
    /**
     * Gives each test its own empty directory for the store that testStore creates.
     */
    @get:Rule val folder = TemporaryFolder()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing child from cancelling the rest; the store, account, consents
     * and identity built in the helper share this scope, and it is cancelled after every test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() = scope.cancel()

    /** As the graph builds it, on a backend answering [body] with [status] and [cacheControl], counting [requests]. */
    private fun repository(body: String, status: HttpStatusCode = HttpStatusCode.OK, cacheControl: String = "", requests: () -> Unit = {}): FeedLaneRepository {
        // Everything is built anew on each call, so no stored preference, identity or cache entry
        // carries over between repositories or tests.
        val store = testStore(folder.root, scope)
        val account = testAccount(store, scope).second
        val consents = testConsents(context, scope)
        val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
        val tracking = testTracking(context, scope, store, account, consents, testFlags(context, scope)).first
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking, scope)
        // The engine runs the counter before answering, so every request the repository makes is
        // counted; the response always declares JSON so content negotiation decodes it, and
        // Cache-Control is sent even when empty.
        val http = HttpClient(MockEngine {
            requests()
            respond(body, status, headersOf("Content-Type" to listOf("application/json"), "Cache-Control" to listOf(cacheControl)))
        }) {
            // With expectSuccess, Ktor throws a response exception for any non-2xx status, which
            // is what hands the 404 in the failure test to the repository as an error.
            expectSuccess = true
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        }
        val dispatchers = AppDispatchers()
        // A new cache per repository keeps one test's cached pages out of the next.
        return FeedLaneRepository(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), BoundedCache(10),
            ApiClient(ApiConfig(context, variant), http), SectionThemeConverter(variant), identity)
    }

    @Test fun anEditionPagesContainersBecomeFeedsWithTheFullscreenAdsBetweenThem() = runBlocking {
        val repository = repository(
            """{"topNavigationBar":{"title":"Ilta 31.5."},"sectionTheme":"nyt","analyticsMetadata":{"section":"ilta"},"nodeMetadata":{"id":"n1","followingEnabled":true},"structure":[
               {"id":"c1","itemType":"lane","title":"Kotimaa","sectionTheme":"business","analyticsMetadata":{"section":"kotimaa"},
                "items":[{"id":"a1","itemType":"standard","url":"/uutiset/a1","title":"Story"},{"id":"t1","itemType":"ticker","theme":"unknown","title":"Ticker"},
                 {"id":"z1","itemType":"talviZo","url":"/talvizo/z1","title":"Card"},
                 {"id":"p1","itemType":"facsimileCollection","title":"Lehdet","facsimileCollection":[{"uuid":"u1","productId":"hs","productName":"HS","publishedAt":"2026-05-31T03:00:00Z","covers":{},"readingUrl":"/lue/u1"}]},
                 {"id":"ad1","itemType":"adPosition","mobileAdPosition":{"position":"top","sizes":[{"width":300,"height":250}]}},
                 {"id":"ad2","itemType":"adPosition","tabletAdPosition":{"position":"top","sizes":[{"width":728,"height":90}],"videoSizes":{"landscape":{"width":640,"height":360}}}}]},
               {"id":"f1","itemType":"fullscreenAdPosition","slotIdentifier":"slot-1"},
               {"id":"f2","itemType":"fullscreenAdPosition","slotIdentifier":""},
               {"id":"c2","itemType":"lane","title":"Urheilu"}]}""",
        )
        val page = repository.fetchByKey("https://api.example/editions/ilta/31-5", false).getOrThrow()
        assertEquals("Ilta 31.5.", page.title)
        // the ad position without a slot is left out
        val (first, ad, second) = page.items.also { assertEquals(3, it.size) }
        assertEquals(AdPosition("f1", "slot-1"), ad)
        // a container without its own theme or analytics takes the page's
        assertEquals(listOf("Kotimaa", "Urheilu"), listOf(first, second).map { (it as NewsFeed).title })
        // The first lane keeps its own business theme; the second has none and inherits the
        // page's, giving Nyt.
        assertEquals(listOf(SectionTheme.Business, SectionTheme.Nyt), listOf(first, second).map { (it as NewsFeed).sectionTheme })
        // The first lane reports its own section; the second has no analytics block and gets the
        // page's section instead.
        assertEquals(listOf("kotimaa", "ilta"), listOf(first, second).map { (it as NewsFeed).analyticsMetadata?.content?.get("section") })
        // the page's node (followed from the top bar) is on each container
        assertEquals(listOf(NodeMetadata("n1", true), NodeMetadata("n1", true)), listOf(first, second).map { (it as NewsFeed).nodeMetadata })
        // a ticker in a theme the app doesn't know and an ad position without video sizes are left out; one valid on tablets alone is kept
        assertEquals(listOf("Teaser", "TalviZo", "PapersCollection", "AdPlaceHolder"), (first as NewsFeed).items.map { it::class.simpleName })
        // The kept placeholder comes from the tablet-only entry: its tablet position is expected
        // with a suffix added to the raw value, and its absent mobile position comes out empty.
        assertEquals("top_and" to "", (first.items[3] as AdPlaceHolder).run { tablet.position to mobile.position })
    }

    @Test fun anEditionPageIsFetchedAgainOnceItsMaxAgeHasPassed() = runBlocking {
        var requests = 0
        // Every response carries no-cache, so the first page may not be reused and both fetches
        // must reach the engine.
        val repository = repository("{}", cacheControl = "no-cache") { requests++ }
        repeat(2) { repository.fetchByKey("https://api.example/editions/ilta/31-5", false).getOrThrow() }
        assertEquals(2, requests)
    }

    @Test fun aListsNextPageEndsWithTheLinkThatLoadsMore() = runBlocking {
        val feed = repository("""{"items":[{"id":"a2","itemType":"standard","url":"/uutiset/a2","title":"More"}],"paging":{"nextPageUrl":"https://api.example/lists/kotimaa?page=3"}}""")
            .fetchLaneData("g1", "https://api.example/lists/kotimaa?page=2", false).getOrThrow()
        // The lane id passed in is folded into the footer's id, so lane g1 ends with footer_g1
        // after its one story.
        assertEquals(listOf("a2", "footer_g1"), feed.items.map { (it as Identified).id })
        // The footer carries the response's next page URL, so loading more asks for the following
        // page rather than the one just fetched.
        assertEquals(LinkEntry("g1", "https://api.example/lists/kotimaa?page=3", false, null), feed.items.last())
    }

    @Test fun aFailedSearchOrEditionPageIsReportedWithItsCode() = runBlocking {
        val repository = repository("", HttpStatusCode.NotFound)
        val failures = listOf(repository.fetchLanes("uutiset", emptyList(), null), repository.fetchByKey("https://api.example/editions/ilta/31-5", false))
        // Both the search path and the edition-page path must map the 404 client error to
        // invalid_request.
        assertEquals(listOf("invalid_request", "invalid_request"), failures.map { (it.exceptionOrNull() as FeedErrorException).code })
    }
}
