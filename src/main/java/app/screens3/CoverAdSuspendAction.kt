/*
 * Suspending action that collects the web view bridge's events with a BridgeInvokeAdapter built
 * from the bridge and the visibility callback.
 */
package app.screens3

import app.article.BridgeInvokeAdapter
import app.solratix.InkWebViewBridge

class CoverAdSuspendAction(
    val webViewBridge: InkWebViewBridge,
    val onVisibilityChanged: Function2<Any?, Any?, Any?>,
) {

    /**
     * Doesn't return until the collection ends or the coroutine is cancelled, so start it in its
     * own coroutine.
     */
    suspend fun run() {
        webViewBridge.events.collect(BridgeInvokeAdapter(webViewBridge, onVisibilityChanged, 1))
    }
}
