/*
 * Collects the bridge's events flow with a LocationEventCollector built from the bridge, action
 * item, message handler, interceptor and float state. run suspends for as long as that collection
 * lasts.
 */
package app.webview.load

import app.solratix.InkWebViewBridge
import app.miniplayer.LocationEventCollector
import app.dispatch4.FloatState
import app.proto.ActionItem

class ChannelStarter(
    private val bridge: InkWebViewBridge,
    private val actionItem: ActionItem,
    private val messageHandler: RemoteConfigSnapshot,
    private val intercept: (InkWebViewBridge, Any) -> Boolean,
    private val state: FloatState
) {
    suspend fun run() {
        bridge.events.collect(
            LocationEventCollector(
                bridge, actionItem, messageHandler, intercept, state)
        )
    }
}
