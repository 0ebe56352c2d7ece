/*
 * Runs RoutesRepository and RoutesLoader against the stub backend's routes data over a real OkHttp
 * client, storing the response in an encrypted preference store in a temporary folder.
 * observedRoutes() follows the router's path: it watches the stored routes, runs the loader on
 * each stored value and takes the first result, so an empty store leads to a fetch that fills it.
 * One test checks the conversion and that the stored copy converts again with the backend stopped.
 * Another hands the loaded routes to a Router and follows a search link, and the last checks that
 * with no backend and nothing stored the failure surfaces and nothing is written.
 */
package app.flow.continuation

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import app.browser.BrowserLauncher
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.find.RequestArgs
import app.find.Router
import app.find.RoutesState
import app.navigation.AppNavigator
import app.processing.SectionThemeConverter
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import feed.model.ArticleContent
import feed.model.SectionTheme
import feed.model.SubPage
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import search.SearchDestination
import app.common.FeedErrorException
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.find.ExternalBrowser
import app.find.Node
import app.find.PapersIssue
import app.find.Redirect
import app.find.Routes
import app.network.NetworkMonitor
import app.storage.AppPreferences
import app.storage.SecureEntityStore
import app.storage.StringCipher
import backend.StubBackend
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import dto2.RouteMatchType
import dto2.RoutesResponse
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.ConnectException
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The routes job: the routes config comes from the backend, is stored, and reaches the router converted. */
@RunWith(RobolectricTestRunner::class)
class RoutesRepositoryTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Relative to the test's working directory; the stub backend serves files from it, and one
     * assertion reads the routes file directly.
     */
    private val data = File("stubs/backend/data")
    /**
     * Listens on the port of the app's backend URL resource, so requests built from ApiConfig
     * reach it; only tests that need it start it.
     */
    private val backend = StubBackend(data, URI(context.getString(R.string.backend_url)).port)
    private val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
    /**
     * A real engine, since the stub backend is a real local server; expectSuccess makes non-2xx
     * answers throw.
     */
    private val httpClient = HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) { json(json) }
    }
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Values pass through StringCipher before reaching the DataStore file in the temporary folder,
     * so every test round-trips stored routes through encryption.
     */
    private val prefs: AppPreferences = SecureEntityStore(
        PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "routes.preferences_pb") },
        json, Dispatchers.IO, StringCipher(aead()),
    )
    private val dispatchers = AppDispatchers()
    private val repository = RoutesRepository(
        dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()),
        app.net.response.ApiClient(apiConfig, httpClient), prefs, apiConfig,
    )
    /**
     * Both observedRoutes() and the router turn stored routes into Routes through this loader.
     */
    private val loader = RoutesLoader(repository, dispatchers)

    private fun aead(): Aead {
        // Tink's AEAD key managers must be registered before a keyset can be generated from the
        // template.
        AeadConfig.register()
        // A new key each time, so nothing stored by one run can be read by another.
        return KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead::class.java)
    }

    /**
     * Stopping the backend here also covers tests that fail before their own stop; cancelling the
     * scope ends the DataStore's coroutines.
     */
    @After fun stop() {
        backend.stop()
        httpClient.close()
        scope.cancel()
    }

    /** As the router observes them: the stored routes, converted; a fetch fills the store when it is empty. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observedRoutes(): Result<Routes> = runBlocking {
        // The stored value is null until something is saved, and the loader decides from it
        // whether to fetch; transformLatest restarts the loader for each newer stored value, and
        // first() stops collecting at the loader's first result.
        prefs.observe("routes", RoutesResponse::class)
            .transformLatest { saved -> with(loader) { invoke(saved) } }
            .first()
    }

    @Test fun routesFromTheBackendAreStoredAndConverted() {
        backend.start()
        // Starting from an empty store, this result comes from a fetch.
        val routes = observedRoutes().getOrThrow()

        // The route with an invalid path expression is dropped, the others stay in order.
        assertEquals(4, routes.routes.size)
        // The first route is the site itself; its single host pattern must match the site's host
        // name.
        val site = routes.routes[0]
        assertTrue(site.hosts.single().matches("www.newspaper.example"))
        // The untyped pattern is left out.
        assertEquals(13, site.patterns.size)
        val node = site.patterns[3]
        // Node targets are resolved against the configured host and API path, so the expectation
        // is built from ApiConfig rather than written out.
        assertEquals(Node(apiConfig.host() + apiConfig.apiPath() + "/section"), node.type)
        assertEquals("sport", node.submenuContext)
        assertEquals(Redirect("https://www.newspaper.example/urheilu/"), site.patterns[2].type)
        val issue = site.patterns[5]
        // A papers issue pairs the node page URL with the facsimile base under the configured
        // host, and appends a trailing slash when matching.
        assertEquals(PapersIssue(apiConfig.nodePageUrl(), apiConfig.host() + "/api/facsimiles/al"), issue.type)
        assertEquals(RouteMatchType.Append, issue.trailingSlashOp)
        // The last route opens links in an external browser, with an empty value and false.
        assertEquals(ExternalBrowser("", false), routes.routes[3].patterns.single().type)
        // Its empty host is skipped.
        assertEquals(listOf(".*"), routes.routes[3].hosts.map { it.pattern })

        // Submenus keep their links and typed actions; unknown navigation items and empty cover ads are dropped.
        val sport = routes.subMenuContexts.first { it.context == "sport" }
        assertEquals("Urheilu", sport.heading.title)
        // A missing background image comes out as an empty string, not null.
        assertEquals("", sport.heading.backgroundImageUrl)
        assertEquals(listOf("/urheilu/", "/kotimaa/"), sport.links.map { it.url })
        // Actions keep their order and their types: search, then link.
        assertEquals(listOf("search", "link"), sport.topBarActions.map { it.type })
        assertEquals(listOf("Urheilu", "Lehdet"), routes.mainNavigation.availableItems.map { it.label })
        // Only the two non-empty cover ads remain, keyed by page kind.
        assertEquals(
            mapOf("frontpage" to "https://ads.newspaper.example/cover/front", "node" to "http://localhost:18080/ads/cover/node.html"),
            routes.coverAds,
        )

        // What is stored is the backend's response itself, and it converts without the network.
        val stored = runBlocking { prefs.observe("routes", RoutesResponse::class).first() }
        // Compared with a fresh decode of the stub file: the store holds the backend's response
        // unchanged, not the converted routes.
        assertEquals(json.decodeFromString<RoutesResponse>(File(data, "api/json/v1/al/routes").readText()), stored)
        // With the backend gone, the next observation can only succeed by converting the stored
        // response.
        backend.stop()
        // (Path expressions compare by their text.)
        assertEquals(routes.toString(), observedRoutes().getOrThrow().toString())
    }

    /** The router on these routes: a link to the site's search opens the search screen with the link's query. */
    @Test fun aSearchLinkOpensTheSearchScreen() {
        backend.start()
        val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
        // The browser launcher's feature flags need remote config, so a Firebase app named for
        // this test is initialised with minimal options.
        val remoteConfig = RemoteConfigSource(RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "router")))
        val launcher = BrowserLauncher(context, variant, FeatureFlags(variant, remoteConfig, emptyFlow<Unit>(), emptyMap()))
        val router = Router(loader, launcher, SectionThemeConverter(variant), null)
        // start() runs in the test scope, and the test blocks until the routes flow reports them
        // loaded, so resolution below sees real routes.
        scope.launch { router.start() }
        runBlocking { router.routesFlow.first { it is RoutesState.RoutesLoaded } }

        // A compose navigator is registered so composable destinations can be added to the graph.
        val controller = NavHostController(context).apply { navigatorProvider.addNavigator(ComposeNavigator()) }
        controller.graph = controller.createGraph(startDestination = "home") {
            composable("home") {}
            composable(SearchDestination.route, SearchDestination.arguments) {}
        }
        // The router opens a search with the nav controller alone.
        val navigator = object : AppNavigator {
            override val navController = controller
            override fun notifyFrontPage() = Unit
            override fun navigateToArticles(articles: List<ArticleContent>, analyticsAppSource: String?, eventRelaySource: String?) = Unit
            override fun navigateToNewsfeedSection(title: String?, pageId: String?, items: List<SubSection>, sectionTheme: SectionTheme?, analyticsAppSource: String?, eventRelaySource: String?, submenuContextTopBarActions: List<SubmenuContextTopBarAction>, coverAdUrl: String?) = Unit
            override fun navigateToFeed(name: String?, facsimileUuidToOpen: String?, subPages: ArrayList<SubPage>, submenuContextTopBarActions: List<SubmenuContextTopBarAction>) = Unit
            override fun navigateToProduct(productId: String, title: String, url: String, uuid: String?, submenuContextTopBarActions: List<SubmenuContextTopBarAction>) = Unit
        }
        val link = "https://www.newspaper.example/haku?query=uutiset"
        // The predicate always agrees, so the result reports whether the link resolved and
        // navigation happened.
        assertTrue(router.resolveAndNavigateIf(RequestArgs(navigator = navigator, url = link)) { true })
        val entry = controller.currentBackStackEntry!!
        assertEquals(SearchDestination.route, entry.destination.route)
        // The initial query is expected to be the link's whole query string, parameter name
        // included.
        assertEquals("query=uutiset", SearchDestination.argsFrom(entry.arguments).initialQuery)
    }

    @Test fun offlineWithNothingStoredTheFailureIsReported() {
        // The backend never started, so the fetch set off by the empty store fails, and the
        // connection error is kept as the cause.
        val failure = observedRoutes().exceptionOrNull()
        assertTrue(failure.toString(), failure is FeedErrorException && failure.cause is ConnectException)
        assertTrue(runBlocking { loader.load() }.isFailure)
        // A failed fetch writes nothing: the routes key is still unset.
        assertNull(runBlocking { prefs.observe("routes", RoutesResponse::class).first() })
    }
}
