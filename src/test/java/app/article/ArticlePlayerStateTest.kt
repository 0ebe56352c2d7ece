package app.article

import android.os.Looper
import app.audio2.PlaybackStatus
import app.events.MediaPlayerEventData
import app.events.MediaPlayerState
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import feed.model.WebArticle
import fi.fenravo.ink.al.AlApplication
import org.json.JSONObject
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shown article page follows the players in the running app: their state reaches the page as its mini player event, under the names the page reads. */
class ArticlePlayerStateTest : RunningAppTest() {
    private val idle = { shadowOf(Looper.getMainLooper()).idle() }
    private val graph get() = (RuntimeEnvironment.getApplication() as AlApplication).appComponent

    private fun showArticle() = compose.homeAfterOnboarding().let { home ->
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        shadowOf(compose.activity.window.decorView.webView()!!)
    }

    @Test fun theVideoPlayersStateReachesTheShownPage() {
        val webView = showArticle()
        graph.videoController.get().playerDataFlow.tryEmit(MediaPlayerEventData(MediaPlayerState.Playing, mediaId = "v1"))
        // The page reads it as its miniPlayerMediaEvent, the player's state under data, in the page's names.
        val event = JSONObject.quote("""{"type":"miniPlayerMediaEvent","data":{"state":"PLAYING","mediaId":"v1"}}""")
        compose.waitUntil(10_000) { idle(); webView.lastEvaluatedJavascript == "window.SolraTix.nativeToWeb($event)" }
    }

    // The read-aloud player's state, its times in seconds.
    @Test fun theReadAloudPlayersStateReachesTheShownPage() {
        val webView = showArticle()
        val audio = graph.audioPlayer.get()
        compose.runOnUiThread { audio.setState(audio.state.copy(status = PlaybackStatus.Playing, progress = 2_000, duration = 10_000)) }
        val event = JSONObject.quote("""{"type":"miniPlayerMediaEvent","data":{"state":"PLAYING","currentTime":2.0,"duration":10.0}}""")
        compose.waitUntil(10_000) { idle(); webView.lastEvaluatedJavascript == "window.SolraTix.nativeToWeb($event)" }
    }
}
