package app.bridge

import android.webkit.WebView
import app.events.ExtendedPlayerEvent
import app.events.PlayerEvent
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.flow.FlowCollector
import logging.LogTag
import org.json.JSONObject

/**
 * [CoroutineBlock]'s phase 1, split off: the bridge's outgoing events, each sent to the page in
 * [webView] as JSON through the [bridge]'s serializer.
 */
class OutgoingEventCollector(private val bridge: InkWebViewBridge, private val webView: WebView) : FlowCollector<PlayerEvent> {

    override suspend fun emit(value: PlayerEvent) {
        val event = value
        LogTag.d("InkWebView", "outgoing event")
        runCatching {
            val payload = bridge.json.encodeToString(PlayerEvent.Companion.serializer(), event)
            // Passed as a quoted JS string literal so quotes or line breaks in the payload stay inside the argument
            val literal = JSONObject.quote(payload)
            // Settings events are queued on an array, so ones sent before the page has
            // read them are kept rather than lost.
            if (event is ExtendedPlayerEvent) {
                LogTag.d("InkWebView", "Sending JS settings event: $payload")
                webView.evaluateJavascript("(window.InkAppSettings = window.InkAppSettings || []).push($literal)") {
                    LogTag.d("InkWebView", "JS settings callback result = $it")
                }
            } else {
                LogTag.d("InkWebView", "Sending JS event: $payload")
                // Other events go straight to the bridge function on the page.
                webView.evaluateJavascript("window.SolraTix.nativeToWeb($literal)") {
                    LogTag.d("InkWebView", "JS event callback result = $it")
                }
            }
        }.exceptionOrNull()?.let { error ->
            LogTag.d("InkWebView", "Error sending JS event ${error.message}")
        }
    }
}
