package app.cache2;

import app.facsimile.EmissionRouter;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for EmissionRouter.emit. Whatever emit returns goes straight back to the
 * caller.
 */
public final class SaveContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final EmissionRouter owner;

    public SaveContinuation(EmissionRouter owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the resume so emit keeps this frame.
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
