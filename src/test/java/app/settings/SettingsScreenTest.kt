package app.settings

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import app.facsimile.AppThemePreference
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.facsimile.contentFontsSizePrefs
import app.home.HomeViewModel
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import com.google.firebase.FirebaseApp
import dto2.RoutesResponse
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.io.File
import java.time.Duration
import kotlin.reflect.typeOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen in the running app: opened as the feed's profile action opens it, its groups, its text-size row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"], qualifiers = "w400dp-h1600dp")
class SettingsScreenTest {
    init {
        // The stub backend's routes, stored: the home screen's nav host is built on them.
        val routes = Json { ignoreUnknownKeys = true }
            .decodeFromString<RoutesResponse>(File("stubs/backend/data/api/json/v1/al/routes").readText())
        val repository = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.routesRepository.get()
        runBlocking { repository.prefs.putAnnotatedObject("routes", routes, typeOf<RoutesResponse>()) }
    }

    @get:Rule
    val compose = createAndroidComposeRule<AlMainActivity>()

    @After
    fun close() {
        mainLooperIdle()
        FirebaseApp.clearInstancesForTest()
    }

    // The main looper's clock moves on too: the text-size screen loads after a delay.
    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    /** The app past its onboarding, its settings opened as the profile action opens them; their nav controller. */
    private fun openSettings(): NavHostController {
        val activity = compose.activity
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        val home = ViewModelProvider(activity)[HomeViewModel::class.java]
        compose.waitUntil(20_000) { mainLooperIdle(); home.navigatorRef.get() != null }
        val navController = home.navigatorRef.get()!!.navController
        compose.runOnUiThread { navController.navigate("settings_screen") { launchSingleTop = true } }
        compose.waitUntil(20_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_group_ContentSettings").fetchSemanticsNodes().isNotEmpty() }
        return navController
    }

    @Test
    fun settingsShowTheirGroupsAndTheTextSizeRowStoresAScale() {
        val activity = compose.activity
        val navController = openSettings()
        compose.onNodeWithText("App settings").assertExists()
        compose.onNodeWithText("Content").assertExists()
        // Nothing stored: the device's text size.
        compose.onNodeWithText("Device text size").assertExists()

        // The text-size row opens the text-size screen (its app's own scale picked there while none is stored);
        // turning the device size on and off again stores that scale.
        compose.onNodeWithText("Text size").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route == "fonts_scale_screen" }
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_switch").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("settings_switch").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("settings_switch").performClick()
        val store = activity.appPreferences
        compose.waitUntil(10_000) {
            mainLooperIdle()
            runBlocking { store.contentFontsSizePrefs.readFontSize(FontsSettings.EMPTY) } == FontsSettings.DEFAULT
        }

        // Back in the settings, the text-size row shows the stored scale.
        compose.runOnUiThread { navController.popBackStack() }
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithText("100 %").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("settings_screen", navController.currentDestination?.route)
    }

    @Test
    fun aThemePickedFromTheThemeRowIsStored() {
        openSettings()
        compose.onNodeWithText("Theme").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_theme_Dark").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("settings_theme_Dark").performClick()
        val store = compose.activity.appPreferences
        compose.waitUntil(10_000) { mainLooperIdle(); runBlocking { AppThemePreference(store).readTheme() } == ThemeMode.Dark }
        // The choices close and the row shows the stored theme.
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("settings_theme_Dark").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Dark").assertExists()
    }
}
