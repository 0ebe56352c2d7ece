/*
 * Holds resume state for EmissionRouter.emitState in the same shape as PlayerPauseContinuation:
 * the delivered object goes into result, the top bit of label is set, and emitState runs again
 * with null and this frame.
 */
package app.audio2;

import app.facsimile.EmissionRouter;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerPollContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final EmissionRouter owner;

    public PlayerPollContinuation(EmissionRouter emissionRouter, Continuation continuation) {
        super(continuation);
        this.owner = emissionRouter;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emitState(null, this);
    }
}
