/*
 * Feeds every event from the bridge's channel to an OutgoingEventCollector for the WebView,
 * suspending until the channel closes.
 */
package app.solratix

import android.webkit.WebView
import app.bridge.OutgoingEventCollector
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun setupBridge(bridge: InkWebViewBridge, webView: WebView) {
   bridge.eventChannel
      .receiveAsFlow()
      .collect(OutgoingEventCollector(bridge, webView))
}
