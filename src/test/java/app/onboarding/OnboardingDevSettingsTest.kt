package app.onboarding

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
        onboarding.scope.writeValue(onboarding.scope.key, OnboardingDevSettings::class, settings)
        onboarding.observeSteps().first().filter { it in later }
    }

    @Test fun ignoringTheLaunchCountOrTheVersionAgeLiftsOnlyThatThreshold() {
        // Launch counts 2 and 15 at age 0 show; the 1-day step still waits for its age.
        assertEquals(listOf(TextToSpeech.INSTANCE, DarkMode.INSTANCE), stepsWith(OnboardingDevSettings(ignoreLaunchCount = true)))
        // Any age passes, but each of these steps waits for more than one launch.
        assertEquals(emptyList<Tip>(), stepsWith(OnboardingDevSettings(ignoreVersionAge = true)))
    }

    @Test fun theFeatureTipsShowOverTheHomeAndADarkModePickIsStored() {
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        stepsWith(OnboardingDevSettings(ignoreLaunchCount = true))
        compose.homeAfterOnboarding()
        val steps = compose.activity.onboardingOrchestrator.stepStore
        // Past the welcome and consents, the text-to-speech tip shows over the home; its action completes it.
        compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText("Listen to articles").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:onboarding:tipAction").performClick()
        compose.waitUntil(10_000) { idle(); runBlocking { steps.loadSteps() }.contains(TextToSpeech.INSTANCE) }
        // Then the dark mode tip: the picked theme is stored and the tip completed.
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText("Dark mode").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:onboarding:darkMode-Dark").performClick()
        compose.waitUntil(10_000) { idle(); runBlocking { steps.loadSteps() }.contains(DarkMode.INSTANCE) }
        assertEquals(ThemeMode.Dark, runBlocking { AppThemePreference(compose.activity.appPreferences).readTheme() })
    }
}
