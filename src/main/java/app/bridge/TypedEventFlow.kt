package app.bridge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import kotlin.reflect.KClass

/**
 * [upstream] with one flow operator applied; [kind] selects it, as in [TransformingFlow].
 * Kind 10: only the values of [type] go on (the web bridge's events of one request type).
 */
class TypedEventFlow<T : Any>(
    private val upstream: Flow<*>,
    private val kind: Int,
    private val type: KClass<T>,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        when (kind) {
            10 -> upstream.filterIsInstance(type).collect(collector)
            else -> throw IllegalArgumentException("TypedEventFlow: no operator for kind $kind")
        }
    }
}
