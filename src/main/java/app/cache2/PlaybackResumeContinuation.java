/*
 * Resume frame for DataSource.fetchByKey. It records the resumed value and sets the sign bit of
 * resumeState, then calls fetchByKey again with a null key argument and this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaybackResumeContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final DataSource owner;

    public PlaybackResumeContinuation(DataSource owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchByKey = this.owner.fetchByKey(null, this);
        // A suspension marker is passed back untouched. A completed value is wrapped in a
        // kotlin.Result.
        if (fetchByKey == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchByKey;
        }
        return new Result(fetchByKey);
    }
}
