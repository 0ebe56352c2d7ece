/*
 * Holds the suspension state for TrackingContext.fetchSpadLocations; resuming the coroutine
 * re-enters that method with this object.
 */
package app.article4;

import coroutines.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class SaveContinuation extends ContinuationBase {
    public final TrackingContext owner;
    public Object result;
    public int label;

    public SaveContinuation(TrackingContext owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label while the lower bits still hold the resume point.
        label |= Integer.MIN_VALUE;
        return owner.fetchSpadLocations(this);
    }
}
