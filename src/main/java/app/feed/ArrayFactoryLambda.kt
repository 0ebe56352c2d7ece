package app.feed

import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Lambda
import androidx.work.impl.constraints.ConstraintsState

/** Creates an empty array sized to [items], with the element type chosen by [kind]. */
class ArrayFactoryLambda(
    val items: Array<Flow<*>>,
    val kind: Int
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        // The arrays of FeedStateEmitter's steps: kind 0 the feed states, kinds 1 and 2 the pairs, any kind
        // from 3 up the constraint states.
        return when (kind) {
            0 -> arrayOfNulls<FeedState>(items.size)
            1 -> arrayOfNulls<Pair<*, *>>(items.size)
            2 -> arrayOfNulls<Pair<*, *>>(items.size)
            else -> arrayOfNulls<ConstraintsState>(items.size)
        }
    }
}
