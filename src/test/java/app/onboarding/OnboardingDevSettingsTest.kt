package app.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.facsimile.AppThemePreference
import app.facsimile.OnboardingDevSettings
import app.facsimile.ThemeMode
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The running app's onboarding on a first launch (version age 0 days, launch 1): each developer flag lifts its own threshold. */
class OnboardingDevSettingsTest : RunningAppTest() {
    private val later = listOf(TextToSpeech.INSTANCE, NewVideoExperience.INSTANCE, DarkMode.INSTANCE)

    private fun stepsWith(settings: OnboardingDevSettings): List<Tip> = runBlocking {
        val onboarding = compose.activity.onboardingOrchestrator
        onboarding.devSettingsStore.writeValue(onboarding.devSettingsStore.key, OnboardingDevSettings::class, settings)
        onboarding.observeSteps().first().filter { it in later }
    }

    @Test fun ignoringTheLaunchCountOrTheVersionAgeLiftsOnlyThatThreshold() {
        // Launch counts 2 and 15 at age 0 show; the 1-day step still waits for its age.
        assertEquals(listOf(TextToSpeech.INSTANCE, DarkMode.INSTANCE), stepsWith(OnboardingDevSettings(ignoreLaunchCount = true)))
        // Any age passes, but each of these steps waits for more than one launch.
        assertEquals(emptyList<Tip>(), stepsWith(OnboardingDevSettings(ignoreVersionAge = true)))
    }

    /** Past both thresholds (as a user is after enough days and launches), each tip shows over the home in turn and completes. */
    @Test fun eachFeatureTipShowsOverTheHomeInTurnAndCompletes() {
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        stepsWith(OnboardingDevSettings(ignoreLaunchCount = true, ignoreVersionAge = true))
        compose.homeAfterOnboarding()
        val steps = compose.activity.onboardingOrchestrator.stepStore
        val activity = shadowOf(compose.activity)
        fun tap(title: String, tag: String, step: Tip, answer: (() -> Unit)? = null) {
            compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag(tag).performClick()
            answer?.invoke()
            compose.waitUntil(10_000) { idle(); runBlocking { steps.loadSteps() }.contains(step) }
        }
        // An allowed permission tip asks for its permissions; the step completes with the user's answer.
        fun answer(granted: Int, vararg permissions: String) = {
            compose.waitUntil(10_000) { idle(); activity.lastRequestedPermission?.requestedPermissions?.toList() == permissions.toList() }
            val request = activity.lastRequestedPermission
            compose.runOnUiThread { compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size) { granted }) }
        }
        val action = "testTag:features:onboarding:tipAction"
        tap("Listen to articles", action, TextToSpeech.INSTANCE)
        tap("A new video player", action, NewVideoExperience.INSTANCE)
        tap("News near you", action, LocationPermission.INSTANCE,
            answer(PackageManager.PERMISSION_DENIED, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
        tap("Breaking news", action, NotificationsPermission.INSTANCE, answer(PackageManager.PERMISSION_GRANTED, Manifest.permission.POST_NOTIFICATIONS))
        tap("Personalized content", action, PersonalizedContent.INSTANCE)
        // The picked theme is stored.
        tap("Dark mode", "testTag:features:onboarding:darkMode-Dark", DarkMode.INSTANCE)
        assertEquals(ThemeMode.Dark, runBlocking { AppThemePreference(compose.activity.appPreferences).readTheme() })
        // The launcher here pins no widget: the tip only tells of it.
        tap("News on your home screen", "testTag:features:onboarding:tipDismiss", Widgets.INSTANCE)
    }
}
