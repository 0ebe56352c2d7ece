package fi.fenravo.ink.features.article

import ads.compose.ShareAction
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebViewBridge
import feed.model.WebArticle
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Sharing an article in the running app: the article's share action opens the system share sheet with the page's titled link and its image as the thumbnail. */
class ShareArticleTest : RunningAppTest() {
    @Test fun theShareActionSharesThePagesTitledLink() {
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val bridge = shadowOf(compose.activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The page's share image, served on the loopback.
        val image = byteArrayOf(1, 2, 3)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> exchange.use { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.write(image) } }
            start()
        }
        val imageUrl = "http://localhost:${server.address.port}/a1.jpg"
        bridge.webToNative("""{"type":"initialPageViewData","sharingMetadata":{"shareUrl":"https://news.example/a1","shareTitle":"A1","shareImage":"$imageUrl"}}""")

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
        // Its thumbnail's uri gives the image's bytes as downloaded (ShareThumbnailProvider).
        // (Left open: closing a pipe's descriptor under Robolectric needs java.io opened to it.)
        val input = compose.activity.contentResolver.openInputStream(send.clipData!!.getItemAt(0).uri)!!
        val read = ByteArrayOutputStream()
        compose.waitUntil(10_000) { idle(); read.write(input.readBytes()); read.toByteArray().contentEquals(image) }
        server.stop(0)

        // An image that can't be downloaded (its server gone) gives an empty thumbnail; the failed request
        // doesn't escape the provider's download (an uncaught failure there ends the app). (Closing the pipe's
        // write end fails apart from that under Robolectric, java.io not being opened to it: not an IOException.)
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val gone = Uri.parse("content://${compose.activity.packageName}.sharethumbnailprovider").buildUpon()
                .appendQueryParameter("imageUrl", "http://localhost:${server.address.port}/a2.jpg").build()
            assertEquals(0, compose.activity.contentResolver.openInputStream(gone)!!.readBytes().size)
            for (i in 0 until 50) { if (uncaught.any { it is java.io.IOException }) break; Thread.sleep(20) }
            assertEquals(emptyList<Throwable>(), uncaught.filterIsInstance<java.io.IOException>())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
