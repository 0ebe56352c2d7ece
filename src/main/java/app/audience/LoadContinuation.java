/*
 * Keeps the element, relay, view id, source name and duration across a suspension of
 * ViewEventRelay.addViewDuration.
 */
package app.audience;

import eventrelay.model.ImpressionElement;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class LoadContinuation extends ContinuationBase {
    public ImpressionElement element;
    public ViewEventRelay relay;
    public String viewId;
    public String sourceName;
    public long duration;
    public Object result;
    public int labelState;
    public final ViewEventRelay repository;

    public LoadContinuation(ViewEventRelay repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // With the sign bit set, addViewDuration takes the view id, source and duration from these
        // saved fields rather than from its zero and null arguments.
        return repository.addViewDuration(0L, null, null, null, this);
    }
}
