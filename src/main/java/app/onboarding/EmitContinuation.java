/*
 * Continuation for EmissionRouter.emit that stores the resume value and, when resumed, calls emit
 * again with a null first argument and itself as the continuation.
 */
package app.onboarding;

import app.facsimile.EmissionRouter;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public final EmissionRouter owner;
    public Object result;
    public int label;

    public EmitContinuation(final EmissionRouter owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= 0x80000000;
        return this.owner.emit(null, this);
    }
}
