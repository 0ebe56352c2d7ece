/*
 * Checks that the home activity hosts the web audio player's view while a media service session is
 * alive. The test runs onboarding through to the home content, builds the service and then takes
 * the player from its session. Back must shrink the player to the mini player without closing the
 * activity. Destroying the service must empty the container and rebase the player's context.
 */
package app.home.ui

import app.testing.MediaServiceTest
import android.os.Looper
import android.widget.FrameLayout
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import webplayer.WebviewPlayer
import kotlin.math.roundToInt

/** The home screen holds the web audio player's session: a published player shows over it, back makes it the mini player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioMiniPlayerTest : MediaServiceTest() {
    /**
     * The rule launches the real main activity, so start-up and onboarding run as they do in the
     * app.
     */
    @get:Rule
    val compose = createAndroidComposeRule<AlMainActivity>()

    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPublishedPlayerShowsOverHomeAndBackMinimizesIt() {
        val activity = compose.activity
        // The app's start-up, given as long as homeAfterOnboarding gives it (a start once took over 20 s on CI).
        compose.waitUntil(60_000) { mainLooperIdle(); activity.canShowContent.value != null }
        // Welcome must come before the consents step, the order in which the orchestrator receives
        // them.
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        // Both flags must be true before the home content, and with it the player's container,
        // exists.
        compose.waitUntil(60_000) { mainLooperIdle(); activity.canShowContent.value == true && activity.pendingState.value == true }

        // The service is stored in the base class's built field as well as being used here.
        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        val player = service.get().mediaSession!!.player as WebviewPlayer
        compose.waitForIdle()
        // The player's view is attached through a context wrapper whose base is the activity while
        // the home screen holds the session.
        assertSame(activity, player.view.contextWrapper.baseContext)
        val container = player.view.parent as FrameLayout

        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertFalse(activity.isFinishing)
        // The mini player's height is 55 dp in pixels, rounded; for example, a density of 2.625
        // gives 144.375, which rounds to 144.
        assertEquals((55 * activity.resources.displayMetrics.density).roundToInt(), container.height)

        service.destroy()
        compose.waitForIdle()
        // After the service is destroyed, the container holds no views and the wrapper's base is
        // the application, so the view no longer refers to the activity.
        assertEquals(0, container.childCount)
        assertSame(activity.application, player.view.contextWrapper.baseContext)
    }
}
