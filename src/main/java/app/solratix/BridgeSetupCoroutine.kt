package app.solratix

import android.webkit.WebView
import app.bridge.CoroutineBlock
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun setupBridge(bridge: InkWebViewBridge, webView: WebView) {
   // Collection runs until the channel closes, so this call suspends for the bridge's lifetime.
   bridge.eventChannel
      .receiveAsFlow()
      .collect(CoroutineBlock(bridge, 1, webView))
}
