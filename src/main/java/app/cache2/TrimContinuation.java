/*
 * Resume frame for DataSource.fetchItem. It records the resumed value, marks the resume with the
 * sign bit, and calls fetchItem again with a null argument and this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrimContinuation extends ContinuationImpl {

    public Object result;
    public final DataSource owner;
    public int resumeState;

    public TrimContinuation(DataSource owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchItem = this.owner.fetchItem(null, this);
        // The suspension marker is returned unchanged. Otherwise the value comes back boxed in a
        // kotlin.Result.
        if (fetchItem == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchItem;
        }
        return new Result(fetchItem);
    }
}
