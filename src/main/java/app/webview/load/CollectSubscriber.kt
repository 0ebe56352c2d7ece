/*
 * Subscribes to the bridge's events, keeps only EditConsents and hands each one to a
 * FilteredCollector. With collectLatest, work on an earlier event is cancelled when a newer one
 * arrives before it finishes.
 */
package app.webview.load

import app.events.EditConsents
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

class CollectSubscriber(
    private val bridge: InkWebViewBridge,
    private val messageHandler: RemoteConfigSnapshot,
    private val intercept: (InkWebViewBridge, EditConsents) -> Boolean
) {
    suspend fun run() {
        bridge.events
            .filterIsInstance(EditConsents::class)
            .collectLatest(FilteredCollector(bridge, messageHandler, intercept))
    }
}
