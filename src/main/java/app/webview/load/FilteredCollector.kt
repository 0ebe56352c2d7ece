/*
 * Handles one EditConsents event. The interceptor gets the first chance, and only when it returns
 * false does the message handler build a reply, which is emitted on the bridge unless it is
 * UnknownEvent.INSTANCE.
 */
package app.webview.load

import app.events.EditConsents
import app.events.UnknownEvent
import app.solratix.InkWebViewBridge

class FilteredCollector(
    private val bridge: InkWebViewBridge,
    private val messageHandler: RemoteConfigSnapshot,
    private val intercept: (InkWebViewBridge, EditConsents) -> Boolean
) : suspend (EditConsents) -> Unit {
    override suspend fun invoke(value: EditConsents) {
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
