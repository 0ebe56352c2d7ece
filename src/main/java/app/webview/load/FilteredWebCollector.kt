/*
 * Handles one InitialDataRequest for WebCollectSubscriber. When the interceptor returns true,
 * nothing more happens; otherwise the message handler builds a reply, which is emitted back on the
 * bridge unless it equals UnknownEvent.INSTANCE.
 */
package app.webview.load

import app.events.InitialDataRequest
import app.events.UnknownEvent
import app.solratix.InkWebViewBridge

class FilteredWebCollector(
    private val bridge: InkWebViewBridge,
    private val messageHandler: RemoteConfigSnapshot,
    private val intercept: (InkWebViewBridge, InitialDataRequest) -> Boolean
) : suspend (InitialDataRequest) -> Unit {
    override suspend fun invoke(value: InitialDataRequest) {
        when {
            // The interceptor has already handled the event
            intercept(bridge, value) -> {}
            else -> {
                val response = messageHandler.handleMessage(value)
                if (response != UnknownEvent.INSTANCE) {
                    bridge.emitEvent(response)
                }
            }
        }
    }
}
