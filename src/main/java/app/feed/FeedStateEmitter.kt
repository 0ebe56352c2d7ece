/*
 * Builds an immutable map from its arguments, or picks one constraint state, and emits it on the
 * given FlowCollector, once per call.
 */
package app.feed

import feed.model.Document
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.FlowCollector
import androidx.work.impl.constraints.ConstraintsState as Constraint
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet

interface FeedStateEmitter {
    suspend fun emitFeedStates(
        emitter: FlowCollector<ImmutableMap<Document, FeedState>>,
        vararg states: FeedState
    )

    suspend fun <K, V> emitPairs(
        emitter: FlowCollector<ImmutableMap<K, V>>,
        vararg pairs: Pair<K, V>
    )

    /**
     * Emits the first constraint state that is not met, or met if all are met.
     */
    suspend fun emitFirstConstraint(
        emitter: FlowCollector<Constraint>,
        vararg constraints: Constraint
    )
}

class FeedStateEmitterImpl : FeedStateEmitter {
    override suspend fun emitFeedStates(
        emitter: FlowCollector<ImmutableMap<Document, FeedState>>,
        vararg states: FeedState
    ) {
        // associateBy keeps the last state for each feedType, so two states sharing a feedType
        // emit a one-entry map holding the later one.
        emitter.emit(
            states.associateBy { it.feedType }.toImmutableMap()
        )
    }

    override suspend fun <K, V> emitPairs(
        emitter: FlowCollector<ImmutableMap<K, V>>,
        vararg pairs: Pair<K, V>
    ) {
        // With duplicate keys the last pair's value is kept.
        emitter.emit(persistentMapOf(*pairs))
    }

    /**
     * For arguments met, a, b where a and b are not met, a is emitted because it is the first
     * non-met entry.
     */
    override suspend fun emitFirstConstraint(
        emitter: FlowCollector<Constraint>,
        vararg constraints: Constraint
    ) {
        // Met itself is the fallback, so an empty argument list emits met.
        emitter.emit(
            constraints.firstOrNull { it != ConstraintsMet } ?: ConstraintsMet
        )
    }
}
