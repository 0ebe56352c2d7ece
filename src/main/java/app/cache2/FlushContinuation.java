/*
 * Resume frame for DataSource.fetchSummary. It saves the value it is resumed with and flags the
 * resume with the sign bit of resumeState, then calls fetchSummary again with this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushContinuation extends ContinuationImpl {

    public Object result;
    public final DataSource owner;
    public int resumeState;

    public FlushContinuation(DataSource owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchSummary = this.owner.fetchSummary(null, this);
        // On suspension the marker is returned as is. Otherwise the finished value is boxed in a
        // kotlin.Result for the waiting caller.
        if (fetchSummary == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchSummary;
        }
        return new Result(fetchSummary);
    }
}
