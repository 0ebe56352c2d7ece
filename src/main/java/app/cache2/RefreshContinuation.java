/*
 * Resume frame for ContentProcessor.loadAndProcess. It saves the resumed value, sets the resume
 * bit, and calls loadAndProcess again with a null first argument, false and this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final ContentProcessor owner;

    public RefreshContinuation(ContentProcessor owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object loadAndProcess = this.owner.loadAndProcess(null, false, this);
        // The suspension marker goes back unchanged. A finished value is wrapped in a
        // kotlin.Result before being returned.
        if (loadAndProcess == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return loadAndProcess;
        }
        return new Result(loadAndProcess);
    }
}
