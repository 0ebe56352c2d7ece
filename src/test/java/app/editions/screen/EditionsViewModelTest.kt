/*
 * Builds an editions view model by hand on a local stub backend, an OkHttp-backed Ktor client and
 * a preference store in a temporary folder. It then checks what the model loads, which screen
 * views its tracker reports, and how it recovers from a failed first load. Each model gets a
 * source loader over the remote lane source, nav arguments pointing at the stub's editions path,
 * and a test router. Progress is awaited by idling the main looper against a wall-clock deadline.
 * After each test the backend is stopped, the client closed and the scope cancelled, in that
 * order.
 */
package app.editions.screen

import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.TrackedEvent
import app.cache.BoundedCache
import app.common.LoadState
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.facsimile2.EditionProductScreenNavArgs
import app.find.testRouter
import app.flow.continuation.RemoteLaneSource
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.storage.SecureEntityStore
import app.storage.StringCipher2
import app.sync.SourceLoader
import backend.StubBackend
import events.EventSource
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.Json
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import app.navigation.destinations.EditionProductContent
import app.testing.showInIsBrand
import app.testing.testNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The digital editions screen: a product's editions load from the backend, and the screen view is reported once loaded. */
@RunWith(RobolectricTestRunner::class)
class EditionsViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The stub listens on the port of the app's configured backend URL, so requests built from the
     * API config's host reach it.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    /**
     * With expectSuccess, non-2xx answers throw, which the loader sees as a failed load;
     * ignoreUnknownKeys lets the stub's JSON carry fields the models don't declare.
     */
    private val httpClient = HttpClient(OkHttp) { expectSuccess = true; install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    /**
     * With a SupervisorJob, one failing child does not cancel the store's other work; the whole
     * scope is cancelled in stop().
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val dispatchers = AppDispatchers()
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    private val apiConfig = ApiConfig(context, variant)
    private val network = NetworkChecker(context, dispatchers, NetworkMonitor())
    /**
     * Every event the tracker reports is appended here, so a test can read back exactly what was
     * sent and in what order.
     */
    private val events = mutableListOf<EventSource>()

    @After fun stop() {
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        backend.stop()
        httpClient.close()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The tracker's reports land in events; "widget" is the app source that the second test
     * expects on the first screen view only.
     */
    private val tracker = ScreenTracker({ events += it }, "widget")

    /** The product's view model on the stub backend's editions, once they have loaded. */
    private fun loaded(): EditionsViewModel {
        // The backend is started before the loader is built, so the model's first load succeeds.
        backend.start()
        val loader = SourceLoader(RemoteLaneSource(dispatchers, network, apiConfig, BoundedCache(50), ApiClient(apiConfig, httpClient)), dispatchers)
        val args = EditionProductScreenNavArgs("Ilta", apiConfig.host() + "/api/editions/al/ilta")
        val store = SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "p.preferences_pb") }, Json, Dispatchers.IO, StringCipher2())
        val model = EditionsViewModel(args, loader, testRouter(context, variant, store, httpClient, scope, "editions"), Reducer { }, tracker)
        // A first load can take seconds on a busy machine: wait by the clock, not by a count of rounds.
        val deadline = System.currentTimeMillis() + 20_000
        // The loop ends on Loaded or after 20 seconds; on a timeout the model is returned as it
        // is, and the callers' assertions fail.
        while (model.uiState.loadingState != LoadState.Loaded && System.currentTimeMillis() < deadline) {
            // idleFor moves the looper's clock 60 ms ahead so that delayed posts run; the short
            // sleep gives the IO threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(5)
        }
        return model
    }

    @Test fun theScreenShowsTheProductsEditions() {
        val model = loaded()
        showInIsBrand { EditionProductContent(model, "Ilta", testNavigator(context)) }
        // One thumbnail matches the single edition that the model keeps.
        compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").assertCountEquals(1)
    }

    @Test fun aProductsEditionsLoadAndTheirScreenViewIsReportedOnce() {
        val model = loaded()
        // The edition without a url is left out.
        assertEquals(LoadState.Loaded, model.uiState.loadingState)
        assertEquals(listOf("Ilta 31.5."), model.uiState.editions.map { it.title })

        // Shown once loaded (with the app source the first time only), not while pending, again after a refresh.
        val feed = model.editionsFeed.currentState.feed
        // Five transitions go in: Pending, Loaded, Loaded again, Refresh, Loaded. Only the first
        // Loaded and the Loaded after Refresh should report, so two views are expected.
        tracker.updateState("editions", feed, LoadState.Pending, true)
        tracker.updateState("editions", feed, LoadState.Loaded, true)
        tracker.updateState("editions", feed, LoadState.Loaded, true)
        tracker.updateState("editions", feed, LoadState.Refresh, true)
        tracker.updateState("editions", feed, LoadState.Loaded, true)
        val views = events.map { it as TrackedEvent }
        val edition = "https://www.newspaper.example/digilehti/ilta/31-5"
        assertEquals(listOf(ScreenView(SectionScreen(edition)), ScreenView(SectionScreen(edition))), views.map { it.event })
        // The first view carries the tracker's "widget" source; the one after the refresh carries
        // none.
        assertEquals(listOf("widget", null), views.map { it.applicationSource })
        assertEquals(mapOf("section" to "ilta"), views[0].analyticsMetadata?.content)
    }

    @Test fun aLoadThatSucceedsAfterAFailedOneLeavesNoError() {
        // The backend is down at first, so the first load fails; a month picked later loads again once it is up.
        val loader = SourceLoader(RemoteLaneSource(dispatchers, network, apiConfig, BoundedCache(50), ApiClient(apiConfig, httpClient)), dispatchers)
        val args = EditionProductScreenNavArgs("Ilta", apiConfig.host() + "/api/editions/al/ilta")
        val store = SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "p.preferences_pb") }, Json, Dispatchers.IO, StringCipher2())
        val model = EditionsViewModel(args, loader, testRouter(context, variant, store, httpClient, scope, "editions"), Reducer { }, tracker)
        fun await(state: LoadState) {
            val deadline = System.currentTimeMillis() + 20_000
            while (model.uiState.loadingState != state && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
                Thread.sleep(5)
            }
        }
        // The backend was never started here, so the model should settle on Error.
        await(LoadState.Error)
        assertEquals(LoadState.Error, model.uiState.loadingState)
        backend.start()
        // Clearing the month filter with null starts a fresh load, now against the running
        // backend.
        model.onMonthFilterChanged(null)
        await(LoadState.Loaded)
        assertEquals(listOf("Ilta 31.5."), model.uiState.editions.map { it.title })
        // A successful load must also clear the error left by the first attempt.
        assertEquals(null, model.uiState.error)
    }
}
