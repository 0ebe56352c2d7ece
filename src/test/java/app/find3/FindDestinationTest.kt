package app.find3

import app.nav3.homeAfterOnboarding
import app.nav3.storeRoutes
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.onboarding.FindScreenTip
import backend.StubBackend
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import feed.model.FindView
import java.io.File
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The menu tab of the running app: a main navigation link that the routes resolve to the find view opens the find screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class FindDestinationTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    private var backend: StubBackend? = null

    init {
        // The stub backend's routes with a menu: a find view pattern and a tab that links to it.
        val text = File("stubs/backend/data/api/json/v1/al/routes").readText()
            .replace("""{"type": "search",""", """{"type": "findView", "path": "^valikko$", "trailingSlash": "trim"}, {"type": "search",""")
            .replace(""""availableItems": [""", """"availableItems": [{"type": "link", "label": "Valikko", "url": "https://www.newspaper.example/valikko", "iconName": "menu"},""")
        storeRoutes(text)
    }

    @get:Rule
    val compose = createAndroidComposeRule<AlMainActivity>()

    @After
    fun close() {
        mainLooperIdle()
        backend?.stop()
        FirebaseApp.clearInstancesForTest()
    }

    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theMenuTabOpensTheFindScreen() {
        // Started here, not with the class, so that a busy port fails this test alone.
        backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        val activity = compose.activity
        val viewModel = compose.homeAfterOnboarding()
        val navController = viewModel.navigatorRef.get()!!.navController
        assertTrue(viewModel.uiState.navigationDestinations.any { it.navigation is FindView })

        compose.onNodeWithTag("testTag:features:home:BottomNavItem-menu").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route?.startsWith("find_screen") == true }
        assertEquals("Valikko", viewModel.uiState.selectedNavigationDestination?.navigationItem?.title)
        // Picking the menu completes the find screen tip.
        compose.waitUntil(10_000) { mainLooperIdle(); runBlocking { activity.onboardingOrchestrator.stepStore.loadSteps() }.contains(FindScreenTip.INSTANCE) }
        // The find screen draws the menu that the backend's find view holds.
        compose.waitUntil(20_000) { mainLooperIdle(); compose.onAllNodesWithText("Sport").fetchSemanticsNodes().isNotEmpty() }
        // A tapped menu link opens through the router: this relative one in the browser, as the routes' catch-all says.
        compose.onNodeWithText("Weather").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW } }
        // The top bar's profile action opens the settings.
        compose.onNodeWithTag("testTag:features:common:topBarActionSettingsProfile").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route == "settings_screen" }
    }
}
