/*
 * Creates the web audio player's media service with Robolectric on the application's Hilt graph.
 * It checks how the graph's shared dependencies track the service's player: creation publishes the
 * WebviewPlayer and sends it the current theme, and destroy clears both. Task removal keeps or
 * releases the player depending on whether it is playing.
 */
package fi.fenravo.ink.core

import app.testing.MediaServiceTest
import android.content.Intent
import androidx.media3.common.MediaItem
import app.di2.AppComponent2
import dagger.hilt.EntryPoints
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import webplayer.ThemeChangedMessage
import webplayer.WebviewPlayer

/** The web audio player's media service on the application's graph (binding 81, the web player's dependencies). */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class WebviewAudioPlayerMediaServiceTest : MediaServiceTest() {
    @Test
    fun createPublishesThePlayerWithTheThemeAndDestroyClearsIt() {
        val controller = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        // Reached through the AppComponent2 entry point, so the test sees the activePlayer and
        // theme that the service works with.
        val dependencies = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent2::class.java)
            .remoteEventReporter.get()
        val player = controller.get().mediaSession!!.player as WebviewPlayer
        assertSame(player, dependencies.activePlayer.value)
        // Exactly one message, the theme change, must be on the bridge right after creation; any
        // other message sent during create breaks the equality.
        assertEquals(listOf(ThemeChangedMessage(dependencies.theme)), player.bridge!!.sent)

        controller.destroy()
        assertNull(dependencies.activePlayer.value)
        // After destroy, the player no longer holds a bridge.
        assertNull(player.bridge)
    }

    // Swiping the task away keeps a playing player; a paused one is released and the service stops.
    @Test
    fun aTaskRemovalKeepsAPlayingPlayerAndReleasesAPausedOne() {
        val controller = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        val service = controller.get()
        val player = service.mediaSession!!.player
        // Playback is driven through the session's own player, so onTaskRemoved sees the state set
        // here.
        try {
            player.setMediaItem(MediaItem.fromUri("https://audio.example/a1.mp3"))
            player.prepare()
            player.play()
            // While the player is playing, task removal must leave the session in place.
            service.onTaskRemoved(Intent())
            assertNotNull(service.mediaSession)
            player.pause()
            service.onTaskRemoved(Intent())
            assertNull(service.mediaSession)
            assertEquals(true, shadowOf(service).isStoppedBySelf)
        } finally {
            // Destroyed in finally so the service is torn down even when an assertion fails.
            controller.destroy()
        }
    }
}
