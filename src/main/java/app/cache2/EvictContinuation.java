/*
 * Resume frame for ContentProcessor.fetchWithKeys. It keeps the value it is resumed with in
 * result, then calls fetchWithKeys again with this frame and hands back the outcome.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EvictContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final ContentProcessor owner;

    public EvictContinuation(ContentProcessor owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object fetchWithKeys = this.owner.fetchWithKeys(null, null, this);
        // A suspension marker is returned unchanged so the caller suspends too. A finished value
        // is boxed in a kotlin.Result.
        if (fetchWithKeys == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchWithKeys;
        }
        return new Result(fetchWithKeys);
    }
}
