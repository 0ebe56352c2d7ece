package fi.fenravo.ink.al

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.facsimile.AppThemePreference
import app.home.HomeViewModel
import backend.StubBackend
import app.facsimile.ThemeMode
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import app.prefs.BooleanPreference
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URI

/** The app's start as the Android host runs it: AlApplication's graph, then the main activity and its first screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class LaunchTest {
    init {
        // A setting of the legacy app, which the first launch's migration moves to the new store.
        RuntimeEnvironment.getApplication().run { getSharedPreferences(packageName + "_preferences", 0).edit().putInt("personalizedFrontPageEnabled", 2).commit() }
    }

    @get:Rule
    val compose = createAndroidComposeRule<AlMainActivity>()

    @After
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The graph names its FirebaseApp once per process; each test's application builds a new graph.
        FirebaseApp.clearInstancesForTest()
    }

    /** Startup state is stored and observed off the main thread, then posted to it. */
    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstLaunchShowsTheWelcomeStepThenHome() {
        val activity = compose.activity
        val welcome = activity.getString(R.string.features_onboarding_welcomeTitle)
        compose.waitUntil(20_000) { mainLooperIdle(); activity.canShowContent.value != null }
        assertEquals(false, activity.canShowContent.value)
        // The content is set only once every startup step has reported; until then there is no compose hierarchy to read.
        compose.waitUntil(20_000) { mainLooperIdle(); runCatching { compose.onAllNodesWithText(welcome).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        showFirstScreen()

        // The welcome step's button completes it; the consents step then asks the consent SDK (the stand-in fails)
        // and is completed all the same, so no first-use step is left and the home screen shows.
        compose.onNodeWithText(activity.getString(R.string.features_onboarding_welcomeAction)).performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); activity.canShowContent.value == true }
        compose.onNodeWithText(welcome).assertDoesNotExist()
        assertEquals(listOf(Welcome.INSTANCE, ConsentsStep.INSTANCE), runBlocking { activity.onboardingOrchestrator.stepStore.loadSteps() })
    }

    /** The start command's output: the texts the first screen shows, and its picture (drawn by the native graphics). */
    private fun showFirstScreen() {
        val texts = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }
        println("First screen: ${texts.joinToString(" | ")}")
        val view = compose.activity.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/first-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen saved: ${file.absolutePath}")
    }

    /** Started with the backend down, the home shows the feed's failed-load page once the routes fail; its Retry, the backend up, opens the home. */
    @Test
    fun anOfflineStartShowsTheFailedLoadPageWhoseRetryOpensTheHome() {
        val activity = compose.activity
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        compose.waitUntil(30_000) { mainLooperIdle(); runCatching { compose.onAllNodesWithTag("testTag:features:common:couldNotLoadError").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        val backend = StubBackend(File("stubs/backend/data"), URI(activity.getString(R.string.backend_url)).port).start()
        try {
            compose.onNodeWithText(activity.getString(R.string.retry)).performClick()
            compose.waitUntil(30_000) { mainLooperIdle(); ViewModelProvider(activity)[HomeViewModel::class.java].navigatorRef.get() != null }
            compose.onNodeWithTag("home_bottom_bar").assertExists()
            compose.onNodeWithTag("testTag:features:common:couldNotLoadError").assertDoesNotExist()
        } finally {
            backend.stop()
        }
    }

    @Test
    @Config(qualifiers = "night")
    fun withNoStoredThemeTheAppFollowsTheSystemsDarkMode() {
        compose.waitUntil(20_000) { mainLooperIdle(); compose.activity.darkMode.value }
    }

    /** A stored theme that no longer reads as a theme (here a text under its key) leaves the start to the system's theme. */
    @Test
    fun aStoredThemeThatCannotBeReadStillLetsTheStartEnd() {
        val theme = AppThemePreference(compose.activity.appPreferences)
        runBlocking { theme.writeValue(theme.key, String::class, "Sepia") }
        val activity = Robolectric.buildActivity(AlMainActivity::class.java).setup().get()
        compose.waitUntil(20_000) { mainLooperIdle(); !activity.isStartupInProgress() }
        assertEquals(ThemeMode.System, activity.themeMode)
    }

    /** Backing out of an update the app requires closes the app; backing out of a flexible one leaves it running. */
    @Test
    fun backingOutOfARequiredUpdateClosesTheApp() {
        val activity = Robolectric.buildActivity(AlMainActivity::class.java).setup().get()
        // Priority 5 starts an immediate update, 3 a flexible one (the remote config leaves both unset).
        fun backOutOf(priority: Int) {
            val update = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2); setUpdatePriority(priority) }
            activity.appDistributionWrapper.handleInstallState(activity, CoroutineScope(Dispatchers.Unconfined), AppUpdateResult.Available(update, update.appUpdateInfo.result))
            shadowOf(activity).callOnActivityResult(100, Activity.RESULT_CANCELED, null)
        }
        backOutOf(3)
        assertFalse(activity.isFinishing)
        backOutOf(5)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLaunchRunsTheLegacyMigrationOnce() {
        val activity = compose.activity
        compose.waitUntil(20_000) { mainLooperIdle(); activity.pendingState.value == true }
        assertEquals(true, runBlocking { BooleanPreference(activity.appPreferences, "migration_from_legacy_completed_key").read() })
        assertEquals(false, runBlocking { BooleanPreference(activity.appPreferences, "personalized_content_key").read() })
    }

    @Test
    fun aNewDeepLinkReachesTheDeepLinkHandlerOnce() {
        val controller = Robolectric.buildActivity(AlMainActivity::class.java).setup()
        val activity = controller.get()
        val handler = (activity.application as AlApplication).appComponent.deeplinkHandler.get()
        val links = mutableListOf<String>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { handler.events.collect { event -> event?.let { links += it.uri + " " + it.analyticsAppSource } } }
        // As the host delivers a new intent to a running activity: paused, handed the intent, resumed.
        controller.pause().newIntent(Intent(activity, AlMainActivity::class.java).putExtra("key_deep_link_uri", "app://deeplink.example/news")
            .putExtra("key_deep_link_analytics_app_source", "other")).resume()
        // A later pause and resume of the same activity don't hand the link on again.
        controller.pause().resume()
        // Another link from the same source is handed on too.
        controller.pause().newIntent(Intent(activity, AlMainActivity::class.java).putExtra("key_deep_link_uri", "app://deeplink.example/sport")
            .putExtra("key_deep_link_analytics_app_source", "other")).resume()
        shadowOf(Looper.getMainLooper()).idle()
        collector.cancel()
        assertEquals(listOf("app://deeplink.example/news other", "app://deeplink.example/sport other"), links)
    }
}
