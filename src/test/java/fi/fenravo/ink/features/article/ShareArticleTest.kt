package fi.fenravo.ink.features.article

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import ads.compose.ShareAction
import app.nav3.homeAfterOnboarding
import app.nav3.storeRoutes
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import com.google.firebase.FirebaseApp
import feed.model.WebArticle
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sharing an article in the running app: the article's share action opens the system share sheet with the page's titled link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class ShareArticleTest {
    init {
        storeRoutes()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test fun theShareActionSharesThePagesTitledLink() {
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val bridge = shadowOf(compose.activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"app.events.ArticleMetadata","sharingMetadata":{"shareUrl":"https://news.example/a1","shareTitle":"A1"}}""")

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
