package app.webview.load

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.article.ArticleCacheRef
import app.article.ArticleContent
import app.events.GetUserLocation
import app.events.RequestSession
import app.events.SessionInfo
import app.events.SessionInfoEvent
import app.events.UnknownEvent
import app.facsimile.CampaignRepository
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.testing.settle
import com.google.firebase.FirebaseApp
import feed.model.WebArticle
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session2.SessionData

/** The article page's requests through the web bridge, answered by the app graph's message handler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class BridgeLoadHandlerTest {
    private val graph = (RuntimeEnvironment.getApplication() as AlApplication).appComponent
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @After fun stop() {
        activity.get().setContent {}
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    private fun showArticle(screenTakes: Boolean): InkWebViewBridge {
        activity.get().setContent {
            ArticleContent(WebArticle("https://news.example/a1"), ArticleCacheRef(), { _, _, event -> screenTakes && event is RequestSession }, { false })
        }
        settle { activity.get().window.decorView.webView() != null }
        return shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
    }

    // The page's session token request gets the stored session back.
    @Test fun thePagesSessionTokenRequestIsAnsweredWithTheStoredSession() {
        runBlocking { CampaignRepository(graph.appPreferences.get(), "session_token_data_key", 0).handleEvent(SessionData("token-1", 1_700_000_000L)) }
        val bridge = showArticle(screenTakes = false)
        bridge.webToNative("""{"type":"getSessionToken"}""")
        var answer: Any? = null
        settle { answer = bridge.eventChannel.tryReceive().getOrNull(); answer != null }
        assertEquals(SessionInfoEvent(SessionInfo("token-1", 1_700_000_000L)), answer)
    }

    // The screen's handler gets first refusal: a request it takes gets no answer from the message handler.
    @Test fun aRequestTheScreenTakesIsNotAnswered() {
        val taken = showArticle(screenTakes = true)
        taken.webToNative("""{"type":"getSessionToken"}""")
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(taken.eventChannel.tryReceive().getOrNull())
    }

    // Without a location permission the location request has no answer.
    @Test fun aLocationRequestWithoutPermissionIsNotAnswered() {
        val handler = RemoteConfigSnapshot(graph.locationProvider.get(), graph.sessionManager.get(), graph.consentsProvider.get())
        assertEquals(UnknownEvent.INSTANCE, runBlocking { handler.handleMessage(GetUserLocation()) })
    }
}
