/*
 * Wraps a downstream collector and runs a suspend transform on each emitted value, with mode
 * choosing how the result gates or replaces it. The suppression lets this file use the
 * library-internal AbortFlowException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.audio2

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

// mode 0: filter, 1: emit while the predicate holds, 2: map, other: run transform, then emit the value
class TransformFlow(
    private val downstream: FlowCollector<Any?>,
    private val transform: suspend (Any?) -> Any?,
    private val mode: Int
) : FlowCollector<Any?> {

    /**
     * Takes the transform first and defaults to mode 1.
     */
    constructor(
        transform: suspend (Any?) -> Any?,
        downstream: FlowCollector<Any?>
    ) : this(downstream, transform, 1)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // Here the transform must return a Boolean, or the cast throws.
                if (transform(value) as Boolean) {
                    downstream.emit(value)
                }
            }
            1 -> {
                if (transform(value) as Boolean) {
                    downstream.emit(value)
                } else {
                    // Ends collection at the first failing value and passes this collector as the
                    // exception's owner.
                    throw AbortFlowException(this)
                }
            }
            2 -> downstream.emit(transform(value))
            else -> {
                transform(value)
                downstream.emit(value)
            }
        }
    }
}
