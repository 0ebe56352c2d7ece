/*
 * Answers each RequestSession event from the bridge. The transform callback gets the first chance
 * to handle it; if it declines, ResultSource builds a reply. collectLatest cancels work on an
 * older request when a newer one arrives.
 */
package app.webview.load

import app.bridge.TypedEventFlow
import app.events.RequestSession
import app.events.UnknownEvent
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.flow.collectLatest

internal class FlowStarter(val client: InkWebViewBridge, val source: ResultSource, val transform: (InkWebViewBridge, RequestSession) -> Boolean) {
    suspend fun start() {
        TypedEventFlow(client.events, 10, RequestSession::class)
            .collectLatest { sessionRequest ->
                if (transform(client, sessionRequest)) return@collectLatest
                val result = source.handleMessage(sessionRequest)
                // UnknownEvent.INSTANCE means the source had no reply, so nothing is emitted back.
                if (result != UnknownEvent.INSTANCE) client.emitEvent(result)
            }
    }
}
