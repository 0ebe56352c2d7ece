/*
 * Resume state for CdpTracker.fetchAndSaveSegments, keeping one pending value beside the resume
 * value and label.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ReloadContinuation extends ContinuationBase {
    public Object value;
    public Object result;
    public int labelState;
    public final CdpTracker repository;

    public ReloadContinuation(CdpTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set so fetchAndSaveSegments resumes rather than starting over.
        this.labelState |= Integer.MIN_VALUE;
        return repository.fetchAndSaveSegments(null, this);
    }
}
