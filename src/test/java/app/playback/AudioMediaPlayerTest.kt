package app.playback

import app.testing.MediaServiceTest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.media3.session.MediaSessionService
import app.audio.TrackInfo
import app.audio2.Pause
import app.audio2.PlaybackStatus
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Read-aloud started in the graph's audio player shows the home's mini player; its play resumes and its close button
 * stops the player.
 * (Robolectric's audio track plays much faster than real time, so the test looks at no position.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioMediaPlayerTest : MediaServiceTest() {
    @get:Rule
    val compose = createAndroidComposeRule<AlMainActivity>()

    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    /** Five minutes of silence as a 8 kHz 16-bit mono WAV file. */
    private fun silence(file: File): String {
        val data = 16000 * 300
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        file.writeBytes(header.array() + ByteArray(data))
        return "file://${file.absolutePath}"
    }

    @Test
    fun readAloudShowsTheMiniPlayerAndCloseStopsIt() {
        val activity = compose.activity
        // The app's start-up, given as long as homeAfterOnboarding gives it (a start once took over 20 s on CI).
        compose.waitUntil(60_000) { mainLooperIdle(); activity.canShowContent.value != null }
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        compose.waitUntil(60_000) { mainLooperIdle(); activity.canShowContent.value == true && activity.pendingState.value == true }
        compose.onNodeWithTag("audio_mini_player").assertDoesNotExist()

        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }
        val service = controller.get()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, AudioPlayerMediaService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        val audioPlayer = (activity.application as AlApplication).appComponent.audioPlayer.get()
        val url = silence(File(activity.cacheDir, "a.wav"))
        audioPlayer.scope.launch { audioPlayer.play(TrackInfo.MediaUrl, url, listOf(url), 0L) }
        compose.waitUntil(10_000) { mainLooperIdle(); service.mediaSession!!.player.playWhenReady }
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("audio_mini_player").fetchSemanticsNodes().isNotEmpty() }
        // Swiping the task away while it plays keeps the player; once paused, its Play resumes it.
        service.onTaskRemoved(Intent())
        assertNotNull(service.mediaSession)
        compose.runOnUiThread { audioPlayer.onPlayerEvent(Pause) }
        compose.waitUntil(10_000) {
            mainLooperIdle()
            !service.mediaSession!!.player.playWhenReady && compose.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription("Play").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); service.mediaSession!!.player.playWhenReady }
        // With one item there is no previous or next one to offer.
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Previous").assertDoesNotExist()
        compose.onNodeWithContentDescription("Next").assertDoesNotExist()

        compose.onNodeWithContentDescription("Close").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("audio_mini_player").fetchSemanticsNodes().isEmpty() }
        compose.waitUntil(10_000) { mainLooperIdle(); service.mediaSession!!.player.mediaItemCount == 0 }

        // A play whose item can't be had (an unknown media id) ends the player with an empty queue: no mini player.
        audioPlayer.scope.launch { audioPlayer.play(TrackInfo.MediaUrl, url, listOf(url), 0L) }
        compose.waitUntil(10_000) { mainLooperIdle(); compose.onAllNodesWithTag("audio_mini_player").fetchSemanticsNodes().isNotEmpty() }
        audioPlayer.scope.launch { audioPlayer.play(TrackInfo.MediaId, "missing", listOf("missing"), 0L) }
        compose.waitUntil(10_000) { mainLooperIdle(); audioPlayer.state.status == PlaybackStatus.Ended }
        compose.waitForIdle()
        compose.onNodeWithTag("audio_mini_player").assertDoesNotExist()
        controller.destroy()
    }
}
