/*
 * Keeps the tracker and the MeasuredAdPageVisit being sent across a suspension of the static
 * CdpTracker.sendUpdatedPayload.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ReadSessionContinuation extends ContinuationBase {
    public CdpTracker tracker;
    public MeasuredAdPageVisit visit;
    public Object result;
    public int labelState;
    public final CdpTracker repository;

    public ReadSessionContinuation(CdpTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // The repository goes in as the explicit first argument; the visit is restored from the
        // saved field, not from the null.
        return CdpTracker.sendUpdatedPayload(repository, null, this);
    }
}
