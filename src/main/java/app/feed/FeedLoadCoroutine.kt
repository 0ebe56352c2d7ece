/*
 * Runs a two-state suspend lambda that collects the pager's current page through a snapshot flow
 * into a FeedItemCollector built from the feed items and state holder. create binds a fresh
 * instance to the caller's completion, and invoke runs that instance from the start. invokeSuspend
 * then moves from label 0, where collection starts, to label 1, which only completes once
 * collection returns or rethrows its failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.feed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import feed.model.Document
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

/**
 * Observes the pager through a snapshot flow and hands every emission to [FeedItemCollector].
 */
class FeedLoadCoroutine(
    private val pagerState: PagerState,
    private val feedItems: ImmutableList<Document>,
    private val feedStateHolder: State<(Any?) -> Unit>,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    private var label: Int = 0

    /**
     * Each start gets its own instance, so its label begins at 0; the pager, items and holder
     * objects are shared by reference.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val pagerState = this.pagerState
        val feedStateHolder = this.feedStateHolder
        @Suppress("UNCHECKED_CAST")
        return FeedLoadCoroutine(pagerState, feedItems, feedStateHolder, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as FeedLoadCoroutine).invokeSuspend(
            Result.success(Unit)
        )
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val state = label
        return when (state) {
            0 -> {
                // Rethrows a failure passed in at start instead of beginning collection.
                result.getOrThrow()
                // The snapshot flow emits again when the pager's current page changes.
                val flow = snapshotFlow { pagerState.currentPage }
                val collector = FeedItemCollector(feedItems, feedStateHolder, 0)
                // Set before collection starts, so a later resume of this continuation enters
                // branch 1 instead of collecting again.
                label = 1
                @Suppress("UNCHECKED_CAST")
                val collect: suspend () -> Any? = { flow.collect(collector as kotlinx.coroutines.flow.FlowCollector<Int>) }
                // Hands the suspension marker back when collection suspends, so the caller waits;
                // otherwise the lambda finishes with Unit.
                if (collect.startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) coroutineSuspended else Unit
            }
            1 -> {
                result.getOrThrow()
                Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
