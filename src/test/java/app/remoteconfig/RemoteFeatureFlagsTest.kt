package app.remoteconfig

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.performClick
import androidx.media3.session.MediaSessionService
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebViewBridge
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import java.net.URL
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

    // With the media controller's audio on, the front page article's podcast button (its media id, the stub's metadata/podcast-1) plays its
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
            // The front page's teaser tapped: the app loads its article page from the backend.
            compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("Kotimaa  |  Front page story") and isHeading()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).performClick()
            compose.waitUntil(20_000) { idle(); activity.window.decorView.webView()?.let { shadowOf(it).lastLoadedUrl } != null }
            val webView = shadowOf(activity.window.decorView.webView()!!)
            // The event that the button of the page the app loaded (the shipped art-1.html) sends.
            val pageEvent = Regex("data-event='([^']*)'").find(URL(webView.lastLoadedUrl).readText())!!.groupValues[1]
            (webView.getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge).webToNative(pageEvent)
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
