// SafeCollector and AbortFlowException are internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.audio2

import app.playstore.update.MultiStepSuspendFunction
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.v_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.SafeCollector

/**
 * Flow operator over [upstream]; [mode] selects how [block] is applied.
 */
class FlowTransform(
    val upstream: Flow<Any?>,
    val block: suspend (Any?) -> Any?,
    val mode : Int,
) : Flow<Any?> {

    /**
     * Takes block first and fixes mode to 1, so block runs once before the upstream values are
     * forwarded.
     */
    constructor(block: suspend (Any?) -> Any?, upstream: Flow<Any?>) : this(upstream, block, 1)

     /**
      * Each collect call picks a branch by mode, and any value other than 0 to 4 falls to the last
      * branch. Modes 0, 4 and anything else hand TransformFlow the codes 0, 2 and 3: mode 4 passes
      * 2, and mode 9 passes 3.
      */
     override suspend fun collect(collector: FlowCollector<Any?>) {
        when(mode) {
            0-> upstream.collect(TransformFlow(collector, block, 0))
            1-> {
                // Runs block before the upstream values are passed through
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    // block receives the SafeCollector itself as its argument. If block throws,
                    // the finally block still releases it, and upstream is never collected.
                    block(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
                // Upstream values go straight to the caller's collector, not through the
                // SafeCollector.
                upstream.collect(collector)
            }
            2-> {
                val ref = v_2()
                val cls  = MultiStepSuspendFunction(ref, collector, block, 9)
                upstream.collect(cls)
            }
            3-> {
                // Ends quietly when this collector aborts the upstream flow
                val transform = TransformFlow(block, collector)
                try {
                    upstream.collect(transform)
                } catch (e: AbortFlowException) {
                    // Only an abort owned by this exact transform instance ends the flow quietly.
                    // Aborts raised by any other collector propagate.
                    if (e.owner !== transform) throw e
                }
            }
            4-> upstream.collect(TransformFlow(collector, block, 2))
            else-> upstream.collect(TransformFlow(collector, block, 3))
        }
    }
}
