/*
 * Resume state for the static AssetViewTracker.onViewComplete; only the resume value and label are
 * kept.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class UpdateContinuation extends ContinuationBase {
    public Object result;
    public int labelState;
    public final AssetViewTracker repository;

    public UpdateContinuation(AssetViewTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // The repository is passed explicitly because the target is static; the sign bit marks a
        // resume.
        return AssetViewTracker.onViewComplete(repository, null, this);
    }
}
