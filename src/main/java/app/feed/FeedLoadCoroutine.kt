@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Observes the pager through a snapshot flow and hands every emission to [FeedItemCollector].
 */
class FeedLoadCoroutine(
    private val pagerState: PagerState,
    private val feedItems: ItemsState,
    private val feedStateHolder: PagerController,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * 0 means not started and 1 means collection has returned. Any other value makes invokeSuspend
     * throw.
     */
    private var label: Int = 0

    /**
     * Builds a new instance for each launch, so label always starts at 0. The incoming value is
     * ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val pagerState = this.pagerState
        val feedStateHolder = this.feedStateHolder
        @Suppress("UNCHECKED_CAST")
        return FeedLoadCoroutine(pagerState, feedItems, feedStateHolder, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as FeedLoadCoroutine).invokeSuspend(
            Unit
        )
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val state = label
        return when (state) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                // The snapshot flow emits again when the pager state read by CurrentPageProvider
                // changes.
                val flow: BatchFlow = ComposerUtils.snapshotFlow(CurrentPageProvider(pagerState, 0))
                val collector = FeedItemCollector(feedItems, feedStateHolder, 0)
                // label is set before collect so that a suspended collect resumes in state 1.
                label = 1
                // collect does not return while the flow is still emitting, so this coroutine runs
                // until it is cancelled.
                if (flow.collect(collector, this) === coroutineSuspended) coroutineSuspended else Unit
            }
            1 -> {
                // When resumed with a failure, the exception is rethrown here and not swallowed.
                ResultUtils.throwOnFailure(result)
                Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
