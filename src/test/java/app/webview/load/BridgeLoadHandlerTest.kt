/*
 * Shows ArticleContent in a Robolectric activity and drives its web bridge. The bridge is the
 * JavaScript interface registered as "AndroidSolraTix" on the first InkWebView found in the view
 * tree. Each test then checks which JavaScript the web view evaluated, if any. showArticle sets
 * whether the screen's own handler takes RequestSession events, so the test can check that a taken
 * request gets no answer. The location case calls RemoteConfigSnapshot directly with the graph's
 * providers.
 */
package app.webview.load

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.article.ArticleCacheRef
import app.article.ArticleContent
import app.events.ColorScheme
import app.events.ColorSchemeEvent
import app.events.GetUserLocation
import app.events.RequestSession
import app.events.UnknownEvent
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
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The article page's requests through the web bridge, answered by the app graph's message handler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class BridgeLoadHandlerTest {
    /**
     * The application's graph; it supplies the providers for the location test.
     */
    private val graph = (RuntimeEnvironment.getApplication() as AlApplication).appComponent
    /**
     * JUnit builds a new test instance per test, so each test gets its own resumed activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    /**
     * Replacing the content with an empty composition removes the article's web view. Idling the
     * main looper then runs the work that removal posts.
     */
    @After fun stop() {
        activity.get().setContent {}
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * A depth-first search that returns the first InkWebView in child order, or null.
     */
    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    private fun showArticle(screenTakes: Boolean): InkWebViewBridge {
        activity.get().setContent {
            // The third lambda is the screen's handler: it returns true only for a RequestSession
            // event, and only when screenTakes is set. The fourth always returns false.
            ArticleContent(WebArticle("https://news.example/a1"), ArticleCacheRef(), { _, _, event -> screenTakes && event is RequestSession }, { false })
        }
        // The web view appears only once composition has run, so the test polls for it.
        settle { activity.get().window.decorView.webView() != null }
        return shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
    }

    // A settings event is queued on the page's settings array rather than handed to its bridge function.
    @Test fun aSettingsEventIsQueuedOnThePagesSettingsArray() {
        val bridge = showArticle(screenTakes = false)
        // A dark color scheme event, sent from native code towards the page.
        bridge.emitEvent(ColorSchemeEvent(ColorScheme.Dark))
        val webView = activity.get().window.decorView.webView()!!
        settle { shadowOf(webView).lastEvaluatedJavascript != null }
        // The event's JSON is quoted as a string and pushed onto window.InkAppSettings. The array
        // is created first when the page has not defined it.
        assertEquals("(window.InkAppSettings = window.InkAppSettings || []).push(" + JSONObject.quote("""{"type":"setColorScheme","colorScheme":"dark"}""") + ")",
            shadowOf(webView).lastEvaluatedJavascript)
    }

    // The screen's handler gets first refusal: a request it takes gets no answer from the message handler.
    @Test fun aRequestTheScreenTakesIsNotAnswered() {
        val taken = showArticle(screenTakes = true)
        // The message is expected to become a RequestSession event, which this screen's handler
        // takes.
        taken.webToNative("""{"type":"getSessionToken"}""")
        // About 200 ms of idling gives any answer time to be evaluated before the test checks that
        // none was.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(shadowOf(activity.get().window.decorView.webView()!!).lastEvaluatedJavascript)
    }

    // Without a location permission the location request has no answer.
    @Test fun aLocationRequestWithoutPermissionIsNotAnswered() {
        // No location permission is granted in this test, and the handler answers the location
        // request with UnknownEvent.INSTANCE.
        val handler = RemoteConfigSnapshot(graph.locationProvider.get(), graph.sessionManager.get(), graph.consentsProvider.get())
        assertEquals(UnknownEvent.INSTANCE, runBlocking { handler.handleMessage(GetUserLocation()) })
    }
}
