package app.onboarding

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.nav3.storeRoutes
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding in the running app: a first start shows the welcome step, and its action completes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class OnboardingWelcomeTest {
    init {
        storeRoutes()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun aFirstStartShowsTheWelcomeStepAndItsActionCompletesIt() {
        compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText("Welcome").fetchSemanticsNodes().isNotEmpty() }
        val steps = compose.activity.onboardingOrchestrator.stepStore
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(10_000) { idle(); runBlocking { steps.loadSteps() }.contains(Welcome.INSTANCE) }
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText("Welcome").fetchSemanticsNodes().isEmpty() }
    }
}
