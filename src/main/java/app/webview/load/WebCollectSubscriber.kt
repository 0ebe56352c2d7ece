/*
 * Keeps only InitialDataRequest events from the bridge and hands each one to a
 * FilteredWebCollector. With collectLatest, a request still being handled is cancelled when the
 * next one arrives.
 */
package app.webview.load

import app.events.InitialDataRequest
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

class WebCollectSubscriber(
    private val bridge: InkWebViewBridge,
    private val messageHandler: RemoteConfigSnapshot,
    private val intercept: (InkWebViewBridge, InitialDataRequest) -> Boolean
) {
    suspend fun run() {
        bridge.events
            .filterIsInstance(InitialDataRequest::class)
            .collectLatest(FilteredWebCollector(bridge, messageHandler, intercept))
    }
}
