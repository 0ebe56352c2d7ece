/*
 * Builds the native audio player's media service through Robolectric on the real application. It
 * checks the session and player setup, their release on task removal, and where the analytics
 * logger gets its specification. Each created controller is stored in the inherited built field.
 */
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
import app.testing.settle
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import spec.LoggerSpecification
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The native audio player's media service as the host starts it, on the application's graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioPlayerMediaServiceTest : MediaServiceTest() {
    @Test
    fun createBuildsASpeechPlayerSessionAndAnIdleTaskRemovalReleasesIt() {
        // create() runs onCreate, which must already have built the media session and the
        // analytics session that the next lines read.
        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }
        val service = controller.get()
        val session = service.mediaSession!!
        assertEquals("AudioPlayerMediaServiceV2", session.id)
        val player = session.player as ExoPlayer
        // The session's player must be an ExoPlayer whose audio attributes mark the content as
        // speech.
        assertEquals(C.AUDIO_CONTENT_TYPE_SPEECH, player.audioAttributes.contentType)
        // The analytics session must observe the very player instance the media session exposes.
        assertEquals(player, service.analyticsSession!!.player)

        // Nothing queued: removing the task releases the player and session and stops the service.
        service.onTaskRemoved(Intent())
        assertNull(service.mediaSession)
        assertNull(service.analyticsSession)
        assertEquals(true, shadowOf(service).isStoppedBySelf)
    }

    // The audio logger's specification comes from the backend the backend_url setting names (the stub's data).
    @Test
    fun theLoggerReadsItsSpecificationFromTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        // The stub serves stubs/backend/data on the port taken from backend_url, so the app's
        // configured backend address reaches it unchanged.
        val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        try {
            val service = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }.get()
            // The specification arrives asynchronously; settle keeps things running until it is
            // set.
            settle { service.analyticsSession!!.analytics.specification != null }
            assertEquals(LoggerSpecification(listOf("http://localhost:18080/logger/event")), service.analyticsSession!!.analytics.specification)
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub running for later
            // tests.
            backend.stop()
        }
    }
}
