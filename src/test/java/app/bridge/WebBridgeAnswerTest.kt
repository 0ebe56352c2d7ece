/*
 * Runs the whole app, stores a session through the graph's preferences, opens an article, and then
 * plays the page's side of the JavaScript bridge. The page's request goes in through the interface
 * registered on its web view. The answer is read back as the last script the web view evaluated.
 */
package app.bridge

import android.os.Looper
import app.facsimile.CampaignRepository
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebViewBridge
import feed.model.WebArticle
import fi.fenravo.ink.al.AlApplication
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session2.SessionData

/** The web bridge's answers in the running app: an article page's request is answered in the page's web view. */
class WebBridgeAnswerTest : RunningAppTest() {
    // The page's session token request gets the stored session back through the page's bridge function.
    @Test fun thePagesSessionTokenRequestIsAnsweredInItsWebView() {
        val graph = (RuntimeEnvironment.getApplication() as AlApplication).appComponent
        // The session has to be stored before the page asks, or the answer could not carry
        // "token-1"; runBlocking waits for the suspending write.
        runBlocking { CampaignRepository(graph.appPreferences.get(), "session_token_data_key", 0).handleEvent(SessionData("token-1", 1_700_000_000L)) }
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        // Each poll idles the main looper so navigation and composition can move on until a web
        // view is found in the window.
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val webView = shadowOf(compose.activity.window.decorView.webView()!!)

        (webView.getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge).webToNative("""{"type":"getSessionToken"}""")
        // The answer is evaluated later on the main thread, so the test polls until the evaluated
        // script holds the token.
        compose.waitUntil(10_000) { idle(); webView.lastEvaluatedJavascript?.contains("token-1") == true }
        val answer = """{"type":"sessionTokenEvent","session":{"sessionToken":"token-1","receivedAt":1700000000}}"""
        // JSONObject.quote turns the answer into a JavaScript string literal, which is passed to
        // the page's nativeToWeb; receivedAt comes back unchanged as 1700000000.
        assertEquals("window.SolraTix.nativeToWeb(${JSONObject.quote(answer)})", webView.lastEvaluatedJavascript)
    }
}
