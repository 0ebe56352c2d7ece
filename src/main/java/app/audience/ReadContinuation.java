/*
 * Resume state for LocationTagManager.getCachedLocationTags, which takes only a continuation, so
 * nothing but the resume value and label is kept.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ReadContinuation extends ContinuationBase {
    public Object result;
    public int labelState;
    public final LocationTagManager repository;

    public ReadContinuation(LocationTagManager repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resume.
        this.labelState |= Integer.MIN_VALUE;
        return repository.getCachedLocationTags(this);
    }
}
