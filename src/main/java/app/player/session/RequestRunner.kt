package app.player.session

import app.solratix.InkWebViewBridge

class RequestRunner(
    private val session: InkWebViewBridge,
    private val request: PlayerInkWebView,
) {

    /**
     * Suspends until attach returns, binding the request to this session.
     */
    suspend fun execute() {
        session.attach(request)
    }
}
