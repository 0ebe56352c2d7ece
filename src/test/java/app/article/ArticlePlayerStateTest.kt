package app.article

import android.os.Looper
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

/** The shown article page follows the players in the running app: the video mini player's state reaches the page as its mini player event, under the names the page reads. */
class ArticlePlayerStateTest : RunningAppTest() {
    @Test fun theVideoPlayersStateReachesTheShownPage() {
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val webView = shadowOf(compose.activity.window.decorView.webView()!!)

        val graph = (RuntimeEnvironment.getApplication() as AlApplication).appComponent
        graph.videoController.get().playerDataFlow.tryEmit(MediaPlayerEventData(MediaPlayerState.Playing, mediaId = "v1"))
        // The page reads it as its miniPlayerMediaEvent, the player's state under data, in the page's names.
        val event = JSONObject.quote("""{"type":"miniPlayerMediaEvent","data":{"state":"PLAYING","mediaId":"v1"}}""")
        compose.waitUntil(10_000) { idle(); webView.lastEvaluatedJavascript == "window.SolraTix.nativeToWeb($event)" }
    }
}
