/*
 * Resume frame for DataSource.fetchDetails. It stores the value it is resumed with, sets the sign
 * bit of resumeState, and calls fetchDetails again with a null argument and this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReleaseContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final DataSource owner;

    public ReleaseContinuation(DataSource owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchDetails = this.owner.fetchDetails(null, this);
        // A suspension marker is returned untouched. Any completed value is boxed in a
        // kotlin.Result.
        if (fetchDetails == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchDetails;
        }
        return new Result(fetchDetails);
    }
}
