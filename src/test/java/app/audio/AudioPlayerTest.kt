package app.audio

import app.testing.MediaServiceTest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.session.MediaSessionService
import app.audio2.PlaybackStatus
import app.testing.settle
import app.playback.ControlDispatcher
import audio.player.NextControl
import audio.player.PreviousControl
import app.di2.AppComponent2
import dagger.hilt.EntryPoints
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.audio2.Speed
import app.audio2.MediaMeta
import app.audio2.PlayListItemExtrasHolder
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.facsimile.AudioPlayerSettings
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The read-aloud player of the application's graph starting an item in the audio player's media service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AudioPlayerTest : MediaServiceTest() {
    @get:Rule val folder = TemporaryFolder()

    // The media service, created and bound as the system binds it for the player's controller.
    /** Plays the media id [id] alone and runs the main looper until the play's result comes. */
    private fun playToResult(audioPlayer: AudioPlayer, id: String, ids: List<String> = listOf(id)): Any? {
        var result: Any? = null
        audioPlayer.scope.launch { result = audioPlayer.play(TrackInfo.MediaId, id, ids, 0L) }
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null) break
            Thread.sleep(10)
        }
        return result
    }

    private fun bindService(): ServiceController<AudioPlayerMediaService> {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioPlayerMediaService::class.java),
            controller.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        return controller
    }

    @Test
    fun playConnectsToTheServiceAndQueuesTheItemsFromThePrimaryOne() {
        val app = RuntimeEnvironment.getApplication()
        val controller = bindService()
        val service = controller.get()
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
        // The mini player's Next moves to the queue's next item, and the player's state follows it.
        ControlDispatcher(audioPlayer, 3)(NextControl(true))
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audioPlayer.state.playlistItemIndex == 1) break
            Thread.sleep(10)
        }
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(1, audioPlayer.state.playlistItemIndex)
        // and its Previous back to the first one.
        ControlDispatcher(audioPlayer, 3)(PreviousControl(true))
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (player.currentMediaItemIndex == 0) break
            Thread.sleep(10)
        }
        assertEquals(0, player.currentMediaItemIndex)

        // A next play whose item can't be had keeps nothing of the queue before it.
        assertEquals(PlayerResult.ItemError, playToResult(audioPlayer, "missing-item"))
        assertEquals(0, player.mediaItemCount)
        // the media session's id stays taken until the service is gone
        controller.destroy()
    }

    // A media id plays the audio url its text-to-speech metadata names (the audio service's snake-case fields),
    // its analytics data as the audio logger's passthrough fields; the playlist's other ids are queued after it,
    // one that can't be had left out.
    @Test
    fun aMediaIdPlaysTheAudioUrlOfItsMetadata() {
        val app = RuntimeEnvironment.getApplication()
        val data = folder.newFolder("data")
        File(data, "metadata").mkdir()
        File(data, "metadata/tts-1").writeText("""{"data":{"assetId":"a1","title":"Read aloud","audio_url":"file:///a.mp3","kind":"tts",
            "analytics_data":{"campaign":"c1"},"ad_tags":{"slot":"s1"}}}""")
        File(data, "metadata/tts-2").writeText("""{"data":{"assetId":"a2","audio_url":"file:///b.mp3","kind":"podcast"}}""")
        val backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
        val controller = bindService()
        val audioPlayer = EntryPoints.get(app, AppComponent2::class.java).audioPlayer.get()
        try {
            assertEquals(PlayerResult.Success, playToResult(audioPlayer, "tts-1", listOf("tts-1", "missing", "tts-2")))
            val player = controller.get().mediaSession!!.player
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (player.mediaItemCount == 2) break
                Thread.sleep(10)
            }
            assertEquals(listOf("tts-1", "tts-2"), List(player.mediaItemCount) { player.getMediaItemAt(it).mediaId })
            val item = player.getMediaItemAt(0)
            assertEquals("file:///a.mp3", item.localConfiguration!!.uri.toString())
            assertEquals("Read aloud", item.mediaMetadata.title.toString())
            // Its analytics data goes with it as the audio logger's passthrough fields.
            assertEquals(mapOf("campaign" to "c1"), item.mediaMetadata.extras!!.getSerializable("key_passthrough_vars"))
            // The audio logger reads a podcast's kind from its media type; a read-aloud item has none.
            assertEquals(listOf(null, MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE), List(2) { player.getMediaItemAt(it).mediaMetadata.mediaType })
        } finally {
            backend.stop()
            controller.destroy()
        }
    }

    // A picked speed is stored, and the stored speed is given to the player of the next connection once it can change speed.
    @Test
    fun aPickedSpeedIsStoredAndTheStoredSpeedIsGivenToTheConnectedPlayer() {
        val app = RuntimeEnvironment.getApplication()
        val graph = EntryPoints.get(app, AppComponent2::class.java)
        runBlocking { graph.appPreferences.get().write("audio_player_settings_key", AudioPlayerSettings(1.5f), AudioPlayerSettings::class) }
        val audioPlayer = graph.audioPlayer.get()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audioPlayer.state.speed == 1.5f) break
            Thread.sleep(10)
        }
        val controller = bindService()
        try {
            val player = controller.get().mediaSession!!.player
            audioPlayer.scope.launch { audioPlayer.connect() }
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (player.playbackParameters.speed == 1.5f) break
                Thread.sleep(10)
            }
            assertEquals(1.5f, player.playbackParameters.speed)

            audioPlayer.onPlayerEvent(Speed(2f))
            val stored = { runBlocking { audioPlayer.settingsPreference.value.readValueOrDefault(AudioPlayerSettings()) } }
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (stored().playbackSpeed == 2f) break
                Thread.sleep(10)
            }
            assertEquals(2f, stored().playbackSpeed)
            assertEquals(2f, player.playbackParameters.speed)
            // The service gone, the player's state says so.
            controller.destroy()
            settle { audioPlayer.state.status != PlaybackStatus.Connected }
            assertEquals(PlaybackStatus.Disconnected, audioPlayer.state.status)
        } finally {
            controller.destroy()
        }
    }

    // A player made while the audio service runs (the app started again during a play) connects to it by itself.
    @Test
    fun aPlayerMadeWhileTheServiceRunsConnectsToIt() {
        val app = RuntimeEnvironment.getApplication()
        val controller = bindService()
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, AudioPlayerMediaService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        val audioPlayer = EntryPoints.get(app, AppComponent2::class.java).audioPlayer.get()
        // The service's current item, queued by this player earlier: its extras are read on connecting.
        val holder = PlayListItemExtrasHolder(TrackInfo.MediaId, "front", MediaMeta(assetId = "a1"))
        val extras = runBlocking { PlayListItemExtrasHolder.encodeExtras(holder, audioPlayer.mediaItemResolver.settings) }
        controller.get().mediaSession!!.player.setMediaItem(MediaItem.Builder().setMediaId("a1").setUri("file:///a.mp3")
            .setMediaMetadata(MediaMetadata.Builder().setExtras(extras).build()).build())
        settle { audioPlayer.mediaController?.isConnected == true }
        settle { audioPlayer.state.currentItemExtras != null }
        assertEquals(holder, audioPlayer.state.currentItemExtras)
        // An empty id is refused as no id is.
        assertEquals(PlayerResult.ServiceError, playToResult(audioPlayer, ""))
        controller.destroy()
    }

    // A playlist replaced by another of the same size shows the new items' album art.
    @Test
    fun aSameSizedPlaylistReplacingAnotherShowsItsOwnAlbumArt() {
        val app = RuntimeEnvironment.getApplication()
        val controller = bindService()
        val audioPlayer = EntryPoints.get(app, AppComponent2::class.java).audioPlayer.get()
        try {
            val player = controller.get().mediaSession!!.player
            audioPlayer.scope.launch { audioPlayer.connect() }
            settle { audioPlayer.mediaController?.isConnected == true }
            val items = { ids: List<String> ->
                ids.map {
                    MediaItem.Builder().setMediaId(it).setUri("file:///$it.mp3")
                        .setMediaMetadata(MediaMetadata.Builder().setArtworkUri(Uri.parse("file:///$it.jpg")).build()).build()
                }
            }
            player.setMediaItems(items(listOf("a", "b")))
            settle { audioPlayer.state.albumArts == listOf("file:///a.jpg", "file:///b.jpg") }
            player.setMediaItems(items(listOf("c", "d")))
            settle { audioPlayer.mediaController?.currentMediaItem?.mediaId == "c" }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("file:///c.jpg", "file:///d.jpg"), audioPlayer.state.albumArts)
        } finally {
            controller.destroy()
        }
    }
}
