package fi.fenravo.ink.features.article

import ads.compose.ShareAction
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebViewBridge
import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Sharing an article in the running app: the article's share action opens the system share sheet with the page's titled link. */
class ShareArticleTest : RunningAppTest() {
    @Test fun theShareActionSharesThePagesTitledLink() {
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val bridge = shadowOf(compose.activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"initialPageViewData","sharingMetadata":{"shareUrl":"https://news.example/a1","shareTitle":"A1"}}""")

        val share = ShareAction.instance.descriptor.testTag
        compose.waitUntil(10_000) { idle(); compose.onAllNodesWithTag(share).fetchSemanticsNodes().isNotEmpty() }
        val started = shadowOf(compose.activity.application)
        var chooser: Intent? = null
        compose.waitUntil(10_000) {
            compose.onNodeWithTag(share).performClick()
            idle()
            chooser = started.nextStartedActivity
            chooser?.action == Intent.ACTION_CHOOSER
        }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("A1\nhttps://news.example/a1", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
