/*
 * Keeps the relay, metadata payload and resume value across a suspension of
 * ViewEventRelay.endView, so the call can pick up where it stopped.
 */
package app.audience;

import payload.ErMetadataPayload;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class FetchContinuation extends ContinuationBase {
    public ViewEventRelay relay;
    public ErMetadataPayload metadata;
    public Object result;
    public int labelState;
    public final ViewEventRelay repository;

    public FetchContinuation(ViewEventRelay repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so endView is re-entered with a null argument and continues
        // from this saved state.
        this.labelState |= Integer.MIN_VALUE;
        return repository.endView(null, this);
    }
}
