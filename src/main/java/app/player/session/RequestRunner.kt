package app.player.session

import app.solratix.InkWebView as PlayerInkWebView
import app.solratix.InkWebViewBridge

class RequestRunner(
    private val bridge: InkWebViewBridge,
    private val webView: PlayerInkWebView,
) {

    /**
     * Suspends until the bridge is attached to the web view.
     */
    suspend fun execute() {
        bridge.captureUserAgent(webView)
    }
}
