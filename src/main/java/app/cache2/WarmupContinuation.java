/*
 * Resume frame for ContentUpdater.refreshContent. It saves the resumed value and sets the sign bit
 * of resumeState, then calls refreshContent again with three null arguments and this frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WarmupContinuation extends ContinuationImpl {

    public Object result;
    public final ContentUpdater owner;
    public int resumeState;

    public WarmupContinuation(ContentUpdater owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object refreshContent = this.owner.refreshContent(null, null, null, this);
        // A suspension marker goes straight back so the caller suspends too. A completed value is
        // wrapped in a kotlin.Result.
        if (refreshContent == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return refreshContent;
        }
        return new Result(refreshContent);
    }
}
