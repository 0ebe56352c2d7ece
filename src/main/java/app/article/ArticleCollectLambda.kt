/*
 * Suspending function object that, when invoked, collects the bridge's event flow into a
 * BridgeEventCollector built from the bridge and block.
 */
package app.article

import app.solratix.InkWebViewBridge
import kotlinx.coroutines.CoroutineScope

class ArticleCollectLambda(
    private val bridge: InkWebViewBridge,
    private val block: suspend (Any?) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        bridge.events.collect(BridgeEventCollector(bridge, block, 0))
    }
}
