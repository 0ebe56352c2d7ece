package app.feed

import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Lambda
import sources.SourceState

/** Creates an empty array sized to [items], with the element type chosen by [kind]. */
class ArrayFactoryLambda(
    val items: Array<Flow<*>>,
    val kind: Int
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        // Kinds 1 and 2 both create a Pair array; any kind from 3 up creates a SourceState array.
        return when (kind) {
            0 -> arrayOfNulls<SectionState>(items.size)
            1 -> arrayOfNulls<Pair<*, *>>(items.size)
            2 -> arrayOfNulls<Pair<*, *>>(items.size)
            else -> arrayOfNulls<SourceState>(items.size)
        }
    }
}
