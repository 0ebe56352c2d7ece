package app.solratix

import androidx.compose.runtime.MutableState

object StateSyncEffect {
    /**
     * Once [state] has a non-empty url, hands it to the current [InkWebView]
     * and passes that view on to [bridge].
     */
    suspend operator fun invoke(state: WebViewState, bridge: InkWebViewBridge, webView: MutableState<InkWebView?>) {
        // Skips the hand-off while no url is set, so a blank state never replaces the view's
        // current one.
        if (state.url.isNullOrEmpty().not()) {
            webView.value?.state = state
            webView.value?.let { bridge.captureUserAgent(it) }
        }
    }
}
