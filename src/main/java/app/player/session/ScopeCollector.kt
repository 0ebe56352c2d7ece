package app.player.session

import app.bridge.CoroutineBlock
import app.solratix.InkWebViewBridge

/**
 * Routes each bridge event into a CoroutineBlock built from provider and session.
 */
class ScopeCollector(
    private val session: InkWebViewBridge,
    private val provider: ItemRequestContinuation,
) {

    // The events flow never completes, so this suspends until cancelled.
    suspend fun collect() {
        session.events.collect(CoroutineBlock(provider, 3, session))
    }
}
