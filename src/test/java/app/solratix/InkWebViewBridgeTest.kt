/*
 * Checks that InkWebViewBridge, called from a background coroutine, reads a WebView's settings on
 * the main thread and keeps the user agent it read. The test's WebView subclass records for each
 * settings read whether it ran on the main looper, and the test pumps that looper until the
 * capture finishes or 10 s have passed.
 */
package app.solratix

import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InkWebViewBridgeTest {
    // Called from a background coroutine, the bridge reads the web view's settings on the main thread, as a WebView demands.
    @Test fun theUserAgentIsReadOnTheMainThread() {
        val onMain = mutableListOf<Boolean>()
        val webView = object : WebView(RuntimeEnvironment.getApplication()) {
            override fun getSettings(): WebSettings = super.getSettings().also { onMain += Looper.myLooper() == Looper.getMainLooper() }
        }
        // An unconfined scope, so work the bridge launches starts right away in the calling
        // thread.
        val bridge = InkWebViewBridge(CoroutineScope(Dispatchers.Unconfined))
        // Dispatchers.Default starts the capture off the main thread, so any main-thread read has
        // to be handed over.
        val capture = CoroutineScope(Dispatchers.Default).async { bridge.captureUserAgent(webView) }
        val end = System.currentTimeMillis() + 10_000
        // Robolectric's main looper runs posted work only when idled, so the loop keeps idling it
        // until the capture completes or the deadline passes.
        while (!capture.isCompleted && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()

        // Exactly one settings read took place, and it ran on the main looper.
        assertEquals(listOf(true), onMain)
        assertEquals(webView.settings.userAgentString, bridge.userAgent)
    }
}
