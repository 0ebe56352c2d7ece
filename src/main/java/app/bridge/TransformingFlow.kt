package app.bridge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * [upstream] with one flow operator applied; [kind] selects it, one class for several callers.
 * Kind 8: an upstream failure goes to [handler] (the flow's catch step) instead of ending the
 * collector's coroutine with it. The handler is a suspend lambda in its compiled form
 * (collector, error, continuation), as app.playstore.update.FlowErrorHandler is.
 */
class TransformingFlow(
    private val upstream: Flow<*>,
    private val kind: Int,
    private val handler: (Any?, Any?, Any?) -> Any?,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            8 -> upstream.catch { error -> handle(this, error) }.collect(collector)
            else -> throw IllegalArgumentException("TransformingFlow: no operator for kind $kind")
        }
    }

    private suspend fun handle(collector: FlowCollector<Any?>, error: Throwable) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> handler(collector, error, continuation) }
    }
}

/** The same flow step under the name its other callers use. */
typealias ErrorHandlingFlow = TransformingFlow
