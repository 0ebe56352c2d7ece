package app.article

import app.solratix.InkWebViewBridge
import kotlinx.coroutines.flow.FlowCollector

/** Hands each event that [bridge] collects to [block], in the order they come. */
class BridgeEventCollector(
    private val bridge: InkWebViewBridge,
    private val block: suspend (Any?) -> Unit,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = block(value)
}
