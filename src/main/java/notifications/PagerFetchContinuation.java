/*
 * Holds the state for EmissionRouter.collectMapped across a suspension. When resumed, it stores
 * the incoming value in result, sets the high bit of label and calls collectMapped again, passing
 * itself as the continuation so the function can pick up from its saved state.
 */
package notifications;

import app.facsimile.EmissionRouter;

import coroutines.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class PagerFetchContinuation extends ContinuationBase {

    public Object result;

    public int label;

    public final EmissionRouter owner;

    public PagerFetchContinuation(EmissionRouter owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Flag the call as a resumption of the suspended function
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectMapped(null, this);
    }
}
