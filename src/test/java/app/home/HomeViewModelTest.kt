/*
 * Builds HomeViewModel from the same collaborators the dependency graph uses, against a stub
 * backend that most tests leave stopped, and checks loading, error, deeplink, review and tab
 * behaviour. The view model's work lands on the main looper, which idleUntil() drives by hand. One
 * temporary store per test is shared by every view model that test builds, so lifetime launch
 * counts carried from one view model to the next stand for successive app launches. Tests needing
 * backend data start a StubBackend on the app's backend port and stop it in a finally block.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import app.article4.Reducer
import app.browser.BrowserLauncher
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.deeplink.DeeplinkHandler
import app.di2.AppSettingsInitializer
import app.facsimile.CampaignRepository
import app.find.Router
import app.find.RoutesState
import app.flow.continuation.RoutesLoader
import app.flow.continuation.RoutesRepository
import app.launch.IntPreference
import app.launch.LongPreference
import app.network.NetworkMonitor
import app.onboarding.NoConsentAnswer
import app.onboarding.OnboardingOrchestrator
import app.onboarding.StepListLoader
import app.connectivity.PermissionChecker
import app.playstore.update.PlayStoreUpdater
import app.processing.SectionThemeConverter
import app.remoteconfig.RemoteConfigProvider
import app.storage.AppPreferences
import app.update.RemoteConfigForcedAppUpdateProvider
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import app.version2.VersionAgeProvider
import ads.compose.FormattedText
import app.audience.testAccount
import app.audience.testStore
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import consent.ConsentManager
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import kotlin.reflect.KType
import kotlinx.coroutines.runBlocking
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's view model as the graph builds it, with the stub backend down (no routes can be had). */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lazy because TemporaryFolder creates its root only when the rule runs, after field
     * initialisers; reading folder.root eagerly would throw.
     */
    private val prefs by lazy { testStore(folder.root, scope) }
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    private val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
    /**
     * Firebase app names must be unique within a process, so the name carries nanoTime.
     */
    private val remote = RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "home ${System.nanoTime()}"))
    private val flags = FeatureFlags(variant, RemoteConfigSource(remote), emptyFlow<Unit>(), emptyMap())
    private val http = HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }
    private val dispatchers = AppDispatchers()
    /**
     * Lazy because its repository uses prefs; tests that call start() share this one router with
     * the view model.
     */
    private val router by lazy {
        Router(
            RoutesLoader(RoutesRepository(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()),
                app.net.response.ApiClient(ApiConfig(context, variant), http), prefs, ApiConfig(context, variant)), dispatchers),
            BrowserLauncher(context, variant, flags), SectionThemeConverter(variant), null,
        )
    }
    /**
     * Shared by the test and each view model, so an intent fed to it reaches the view model's
     * pending deeplink.
     */
    private val deeplinks = DeeplinkHandler()

    /**
     * Each call builds fresh consents, telemetry and onboarding over the same prefs; remote config
     * and the app variant can be swapped to test the review minimum and the stored review flag.
     */
    private fun viewModel(remote: RemoteConfigProvider = this.remote, settings: AppVariant = variant): HomeViewModel {
        val consents = ConsentManager(context, NoConsentAnswer, scope)
        val versions = AppVersionTracker(IntPreference(prefs, "app_version_key"), scope)
        // Lifetime launches are counted in the lifetime preference that the review tests seed and
        // read.
        val launches = AppLaunchTelemetry(versions, IntPreference(prefs, "launches"), LongPreference(prefs, "lifetime"), false, scope)
        val onboarding = OnboardingOrchestrator(PermissionChecker(context),
            CampaignRepository(prefs, "dev_settings_onboarding_settings_key", 0),
            StepListLoader(prefs, "completed_onboarding_steps_key", 0),
            LongPreference(prefs, "location_permission_rationale_shown_timestamp_key"), consents, deeplinks, launches,
            VersionAgeProvider(versions, LongPreference(prefs, "age"), scope), flags)
        val updates = RemoteConfigForcedAppUpdateProvider(remote)
        return HomeViewModel(settings, BrowserLauncher(context, variant, flags), router, Reducer { }, consents, deeplinks,
            PlayStoreUpdater(context, updates, scope), testAccount(prefs, scope).second, onboarding, launches, updates, flags)
    }

    /** Runs the main looper until [done] holds (at most five seconds). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            // Drains tasks posted to the main looper, then sleeps briefly so IO-dispatched work
            // can progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After fun stop() {
        scope.cancel()
        http.close()
        // Runs work posted during teardown so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun routesThatCannotBeLoadedShowTheErrorState() {
        val home = viewModel()
        assertTrue(home.uiState.isLoading)
        // With the backend down the routes fetch fails; the view model must raise the error flag
        // while still reporting loading.
        scope.launch { router.start() }
        idleUntil { home.uiState.hasError }
        assertTrue(home.uiState.hasError)
        assertTrue(home.uiState.isLoading)
    }

    @Test fun aDeeplinkWaitsForTheNavigatorAndOneTheRoutesCannotOpenIsReported() {
        val home = viewModel()
        val link = "https://www.newspaper.example/uutiset/1"
        // The extras the deeplink handler reads for the link and its analytics source.
        val intent = Intent().putExtra("key_deep_link_uri", link).putExtra("key_deep_link_analytics_app_source", "push")
        // The activity is built but not created; the handler only needs its intent on ON_CREATE.
        deeplinks.handleLifecycleEvent(Robolectric.buildActivity(Activity::class.java, intent).get(), Lifecycle.Event.ON_CREATE)
        idleUntil { home.pendingDeeplink != null }
        assertEquals(link, home.pendingDeeplink?.uri)

        // No routes are loaded: the link resolves to nothing and the user is told it could not be opened.
        val navigator = app.nav3.NavigationActions(EmptyGraph, androidx.navigation.NavHostController(context),
            DestinationClickAction(home.uiState, { _, _ -> }, 0))
        // Without loaded routes the link resolves to nothing, null comes back and a message is
        // queued.
        assertNull(home.handleDeeplink(link, "push", navigator))
        val message = home.uiState.userMessages.single()
        assertEquals(R.string.chrome_unable_to_open_link, (message.message as FormattedText).resId)
        // Showing the message removes it from the queue.
        home.showUserMessage(message)
        assertFalse(home.uiState.userMessages.isNotEmpty())
    }

    @Test fun theReviewIsRequestedOnceTheLaunchesExceedTheRemoteMinimum() {
        // The backend serves this temporary folder, which holds only the remote config; with a
        // minimum of two, a review needs more than two lifetime launches.
        File(folder.newFolder("config"), "remote-config.json").writeText("""{"min_lifetime_app_launches_for_review_request": 2}""")
        val backend = StubBackend(folder.root, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val served = RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "review ${System.nanoTime()}"))
            // The served remote config must be loaded before any view model reads the minimum.
            idleUntil { served.initialized }
            runBlocking { LongPreference(prefs, "lifetime").writeLong(1) }
            // The second launch is not more than two.
            val second = viewModel(served)
            // The second view model raises the count from one to two; waiting for that write keeps
            // the third from reading a stale count.
            idleUntil { runBlocking { LongPreference(prefs, "lifetime").readLong() } == 2L }
            val third = viewModel(served)
            // The third launch makes three, which exceeds two, so a review is requested.
            idleUntil { third.uiState.requestAppReview }
            assertTrue(third.uiState.requestAppReview)
            assertFalse(second.uiState.requestAppReview)

            // Once a review was shown (app_review_key stored), later launches ask for none.
            // The view model's read of the flag is seen where it returns, on the main thread, inside its check.
            var flagRead = false
            // Delegates all calls to prefs and only marks when a read flow emits, showing the view
            // model consulted the stored review flag.
            val seen = object : AppPreferences by prefs {
                override fun <T> read(key: String, type: KType): Flow<T?> = prefs.read<T>(key, type).onEach { flagRead = true }
            }
            val settings = AppSettingsInitializer(CustomBuildChannel("custom"), BuildInfo(), context, seen, scope, dispatchers)
            // Stores the review flag before the fourth view model starts.
            runBlocking { settings.settingsStore.value.write(true) }
            val fourth = viewModel(served, settings)
            // The lifetime-count job: neither active nor completed means it never started, so the
            // check stopped at the flag.
            val count = fourth.appLaunchCounter.lifetimeLaunchCount
            // The check ends at the flag (the count never starts), or it asks for a review.
            idleUntil { fourth.uiState.requestAppReview || flagRead && !count.isActive && !count.isCompleted }
            // The wait ends on either outcome; these assertions decide which one happened.
            assertTrue(flagRead)
            assertFalse(fourth.uiState.requestAppReview)
        } finally {
            backend.stop()
        }
    }

    @Test fun withoutTheRemoteMinimumNoLaunchAsksForAReview() {
        // The remote config never loaded (the backend is down): no minimum, so even a hundredth launch asks for none.
        runBlocking { LongPreference(prefs, "lifetime").writeLong(100) }
        val home = viewModel()
        // Waits for the count job to finish, then drains the looper so any state update it posted
        // is applied before asserting.
        idleUntil { home.appLaunchCounter.lifetimeLaunchCount.isCompleted }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.uiState.requestAppReview)
    }

    /** The bottom navigation: the routes' link items with a known icon that open a feed, section, menu or papers. */
    @Test fun theLoadedRoutesMainNavigationBecomesTheTabs() {
        // A copy of the stub data whose front page context has a navbar, in no order, and a top-bar action.
        val data = folder.newFolder("backend").also { File("stubs/backend/data").copyRecursively(it) }
        val routes = File(data, "api/json/v1/al/routes")
        // Inserts a front context at the head of the submenu contexts; replaceFirst leaves the
        // file unchanged if that exact text is missing, so the assertions below depend on the stub
        // file's formatting.
        routes.writeText(routes.readText().replaceFirst("\"submenuContexts\": [", "\"submenuContexts\": [{\"context\": \"front\", " +
            "\"heading\": {\"title\": \"Pääuutiset\"}, \"links\": [{\"url\": \"/a/\", \"label\": \"Urheilu\"}, " +
            "{\"url\": \"/c/\", \"label\": \"Kotimaa\"}, {\"url\": \"/b/\", \"label\": \"Kotimaa\"}], " +
            "\"actions\": [{\"type\": \"search\", \"iconName\": \"search\"}]},"))
        val backend = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val home = viewModel()
            scope.launch { router.start() }
            // Allows thirty seconds for the routes to load over the real client.
            runBlocking { withTimeout(30_000) { router.routesFlow.first { it is RoutesState.RoutesLoaded } } }
            idleUntil { !home.uiState.isLoading }
            // The trailing subscribe item and the podcast of an unknown kind are dropped.
            assertEquals(listOf("Etusivu", "Urheilu", "Lehdet"), home.uiState.navigationDestinations.map { it.navigationItem.title })
            // The front page: its context's heading, its navbar sorted by label then url, its top-bar actions.
            val front = home.uiState.navigationDestinations[0].navigation as feed.model.FrontPage
            assertEquals("Pääuutiset", front.title)
            // The navbar links sorted by label and then URL give Kotimaa /b/, Kotimaa /c/, Urheilu
            // /a/, hence this path order.
            assertEquals(listOf("/b/", "/c/", "/a/"), front.subSections.map { it.path })
            assertEquals(listOf("search"), front.submenuContextTopBarActions.map { it.type })
            assertTrue(home.uiState.navigationDestinations[1].navigation is feed.model.SectionPage)
        } finally {
            backend.stop()
        }
    }

    /**
     * A graph with no destinations whose start route is itself, enough to build NavigationActions
     * for the deeplink test.
     */
    private object EmptyGraph : com.ramcosta.composedestinations.spec.NavGraphSpec {
        override val route = "root"
        override val startRoute get() = this
        override val destinationsByRoute = emptyMap<String, com.ramcosta.composedestinations.spec.DestinationSpec<*>>()
        override val nestedNavGraphs = emptyList<com.ramcosta.composedestinations.spec.NavGraphSpec>()
    }
}
