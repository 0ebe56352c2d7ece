/*
 * Resume frame for OnceResultCallback.awaitResult. It keeps the resumed value and marks the resume
 * with the sign bit of resumeState. It then calls awaitResult again with only this frame as its
 * argument.
 */
package app.cache2;

import app.async.OnceResultCallback;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {

    public Object result;
    public final OnceResultCallback owner;
    public int resumeState;

    public ReadContinuation(OnceResultCallback owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object awaitResult = this.owner.awaitResult(this);
        // If awaitResult suspends, its marker is returned so the caller waits as well. Otherwise
        // the value is boxed in a kotlin.Result.
        if (awaitResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return awaitResult;
        }
        return new Result(awaitResult);
    }
}
