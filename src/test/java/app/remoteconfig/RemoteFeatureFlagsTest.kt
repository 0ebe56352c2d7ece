package app.remoteconfig

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.session.MediaSessionService
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebViewBridge
import feed.model.WebArticle
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import state.PlayerEvent

/** Remote config and feature flags in the running app: the backend's remote config turns a flag on and the home screen follows it. */
class RemoteFeatureFlagsTest : RemoteConfigAppTest(
    // Off unless the remote config says otherwise; here the backend turns them on.
    """{"native_audio_player_enabled": true, "media_controller_audio_enabled": true}""",
) {
    private val idle = { shadowOf(Looper.getMainLooper()).idle() }

    @Test fun theBackendsRemoteConfigTurnsTheHomesNativeAudioFlagOn() {
        val home = compose.homeAfterOnboarding()
        compose.waitUntil(20_000) { idle(); home.uiState.useNativeAudioPlayer }
        assertFalse(home.uiState.hasError)
    }

    // With the media controller's audio on, a page's podcast (its media id, the stub's metadata/podcast-1) plays its
    // audio file in the audio service, and the audio logger's session tells it as a podcast.
    @Test fun aPagesPodcastPlaysInTheAudioServiceAndIsLoggedAsAPodcast() {
        val home = compose.homeAfterOnboarding()
        val activity = compose.activity
        compose.waitUntil(20_000) { idle(); home.uiState.useNativeAudioPlayer }
        // The audio service, as the system binds it for the player; its logger has read its specification.
        val service = Robolectric.buildService(AudioPlayerMediaService::class.java).create()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, AudioPlayerMediaService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        try {
            val analytics = service.get().analyticsSession!!.analytics
            compose.waitUntil(20_000) { analytics.specification != null }
            compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://www.newspaper.example/art-1.html")), "push", "push") }
            compose.waitUntil(10_000) { idle(); activity.window.decorView.webView() != null }
            (shadowOf(activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge)
                .webToNative("""{"type":"initiateAudioMiniplayer","mediaId":"podcast-1"}""")
            compose.waitUntil(20_000) { idle(); analytics.session != null }
            val player = service.get().mediaSession!!.player
            assertEquals("http://localhost:18080/audio/podcast-1.wav", player.currentMediaItem!!.localConfiguration!!.uri.toString())
            val event = analytics.session!!.eventFactory.createHeartbeatUrls(PlayerEvent.HEARTBEAT, emptyMap(), true, 0).single()
            assertEquals("audio_podcast", Uri.parse(event).getQueryParameter("kind"))
        } finally {
            service.destroy()
        }
    }
}
