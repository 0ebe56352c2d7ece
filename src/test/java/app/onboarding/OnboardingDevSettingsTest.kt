package app.onboarding

import app.facsimile.OnboardingDevSettings
import app.nav3.RunningAppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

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
}
