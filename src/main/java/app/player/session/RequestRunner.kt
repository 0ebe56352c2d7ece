package app.player.session

import app.solratix.InkWebView as PlayerInkWebView
import app.solratix.InkWebViewBridge

class RequestRunner(
    private val session: InkWebViewBridge,
    private val request: PlayerInkWebView,
) {

    /**
     * Suspends until the bridge is attached to the web view, binding the request to this session.
     */
    suspend fun execute() {
        session.captureUserAgent(request)
    }
}
