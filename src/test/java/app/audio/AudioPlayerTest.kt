package app.audio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaSessionService
import app.audio2.PlaybackStatus
import app.di2.AppComponent2
import com.google.firebase.FirebaseApp
import dagger.hilt.EntryPoints
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The read-aloud player of the application's graph starting an item in the audio player's media service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioPlayerTest {
    @After
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun playConnectsToTheServiceAndQueuesTheItemsFromThePrimaryOne() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create()
        val service = controller.get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioPlayerMediaService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        val audioPlayer = EntryPoints.get(app, AppComponent2::class.java).audioPlayer.get()
        val urls = listOf("file:///a.mp3", "file:///b.mp3", "file:///c.mp3")

        var result: Any? = null
        audioPlayer.scope.launch { result = audioPlayer.play(TrackInfo.MediaUrl, urls[1], urls, 0L) }
        val player = service.mediaSession!!.player
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null && player.mediaItemCount == 2) break
            Thread.sleep(10)
        }

        assertEquals(PlayerResult.Success, result)
        assertEquals(listOf(urls[1], urls[2]), List(player.mediaItemCount) { player.getMediaItemAt(it).mediaId })
        assertEquals(true, audioPlayer.state.status != PlaybackStatus.Disconnected)
        // the media session's id stays taken until the service is gone
        controller.destroy()
    }
}
