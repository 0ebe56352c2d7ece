/*
 * Holds the suspension state for EmissionRouter.emit, so that resuming the coroutine calls emit
 * again with this object and the value it was resumed with.
 */
package app.article4;

import coroutines.ContinuationBase;

import app.facsimile.EmissionRouter;

import kotlin.coroutines.Continuation;

public final class ArticleContinuation extends ContinuationBase {
    public final EmissionRouter owner;
    public Object result;
    public int label;

    public ArticleContinuation(EmissionRouter owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label while the lower bits still hold the resume point.
        label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
