/*
 * Resume frame for DataSource.fetchAll. It keeps the resumed value, flags the resume in
 * resumeState, and calls fetchAll again with only this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SweepContinuation extends ContinuationImpl {

    public Object result;
    public final DataSource owner;
    public int resumeState;

    public SweepContinuation(DataSource owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchAll = this.owner.fetchAll(this);
        // The suspension marker passes through as is. A finished value is wrapped in a
        // kotlin.Result.
        if (fetchAll == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchAll;
        }
        return new Result(fetchAll);
    }
}
