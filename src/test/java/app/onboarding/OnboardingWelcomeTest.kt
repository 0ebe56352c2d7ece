package app.onboarding

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.nav3.RunningAppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Onboarding in the running app: a first start shows the welcome step, and its action completes it. */
class OnboardingWelcomeTest : RunningAppTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun aFirstStartShowsTheWelcomeStepAndItsActionCompletesIt() {
        // The content is set once the app's startup ends; until then there is no compose hierarchy to read.
        compose.waitUntil(20_000) { idle(); runCatching { compose.onAllNodesWithText("Welcome").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        val steps = compose.activity.onboardingOrchestrator.stepStore
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(10_000) { idle(); runBlocking { steps.loadSteps() }.contains(Welcome.INSTANCE) }
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText("Welcome").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun theWelcomeStepsTermsLinkOpensTheTermsOfUse() {
        compose.waitUntil(20_000) { idle(); runCatching { compose.onAllNodesWithText("Welcome").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        compose.onNodeWithText("Terms of use").performClick()
        val app = shadowOf(compose.activity.application)
        var opened: Intent? = null
        compose.waitUntil(10_000) { idle(); opened = app.nextStartedActivity; opened != null }
        assertEquals("https://account.publisher.example/aihe/tilaus-ja-kayttoehdot/kayttoehdot?origin=app", opened!!.dataString)
    }
}
