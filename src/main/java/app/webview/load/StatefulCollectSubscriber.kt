/*
 * Subscribes to the bridge's events, keeps only CoverAdLoadEvent and passes each one to a
 * StatefulCollector that also receives the web view state, interceptor and float state. With
 * collectLatest, work on an event is cancelled once a newer one arrives.
 */
package app.webview.load

import app.events.CoverAdLoadEvent
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.dispatch4.FloatState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

class StatefulCollectSubscriber(
    private val bridge: InkWebViewBridge,
    private val webViewState: WebViewState,
    private val intercept: (InkWebViewBridge, CoverAdLoadEvent) -> Boolean,
    private val state: FloatState
) {
    suspend fun run() {
        bridge.events
            .filterIsInstance(CoverAdLoadEvent::class)
            .collectLatest(
                StatefulCollector(
                    bridge, webViewState, intercept, state)
            )
    }
}
