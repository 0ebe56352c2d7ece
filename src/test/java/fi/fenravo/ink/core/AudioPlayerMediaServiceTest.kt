package fi.fenravo.ink.core

import app.testing.MediaServiceTest
import android.content.Intent
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The native audio player's media service as the host starts it, on the application's graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioPlayerMediaServiceTest : MediaServiceTest() {
    @Test
    fun createBuildsASpeechPlayerSessionAndAnIdleTaskRemovalReleasesIt() {
        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }
        val service = controller.get()
        val session = service.mediaSession!!
        assertEquals("AudioPlayerMediaServiceV2", session.id)
        val player = session.player as ExoPlayer
        assertEquals(C.AUDIO_CONTENT_TYPE_SPEECH, player.audioAttributes.contentType)
        assertEquals(player, service.analyticsSession!!.player)

        // Nothing queued: removing the task releases the player and session and stops the service.
        service.onTaskRemoved(Intent())
        assertNull(service.mediaSession)
        assertNull(service.analyticsSession)
        assertEquals(true, shadowOf(service).isStoppedBySelf)
    }
}
