package app.article

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import app.article2.ArticleScreen
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A link in the shown article page, routed in the running app on the stub backend's routes. */
class ArticleLinkTest : RunningAppTest() {
    // A link to an article opens it as the first page, followed by the pages that came after the shown one.
    @Test fun anArticleLinkOpensTheLinkedArticleFollowedByTheNextPages() {
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val next = WebArticle("https://news.example/a2")
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1"), next), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val webView = compose.activity.window.decorView.webView()!!
        val link = linkRequest("https://www.newspaper.example/art-1.html")
        compose.runOnUiThread { assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link)) }
        idle()
        val controller = home.navigatorRef.get()!!.navController
        val pages = ArticleScreen.argsFrom(controller.currentBackStackEntry!!.arguments).contentItems!!.items
        assertTrue(pages.first().id, pages.first().id.endsWith("/art-1.html"))
        assertEquals(listOf(next), pages.drop(1))
    }
}

/** A tapped link's request to [url], as the web view gives it to its client. */
internal fun linkRequest(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
