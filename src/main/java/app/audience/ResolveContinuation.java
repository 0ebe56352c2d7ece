/*
 * Keeps the audience, session, view id, event, payload and name across suspensions of
 * ViewEventRelay.buildEvent.
 */
package app.audience;

import eventrelay.model.EventPayload;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ResolveContinuation extends ContinuationBase {
    public Object audience;
    public Object session;
    public Object viewId;
    public Object event;
    public EventPayload eventPayload;
    public String name;
    public Object result;
    public int labelState;
    public final ViewEventRelay repository;

    public ResolveContinuation(ViewEventRelay repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // Both null arguments are ignored on this path; with the label's sign bit set, buildEvent
        // takes its inputs from the saved fields.
        return repository.buildEvent(null, null, this);
    }
}
