/*
 * Saved state of MultiStepSuspendFunction.runStep while it is suspended, keeping only the resume
 * result and label; step is the function to re-enter on resumption.
 */
package app.config;

import app.playstore.update.MultiStepSuspendFunction;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {

    public final MultiStepSuspendFunction step;
    public Object result;
    public int label;

    public StepContinuation(MultiStepSuspendFunction multiStepSuspendFunction, Continuation continuation) {
        super(continuation);
        this.step = multiStepSuspendFunction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null as the first argument and this object as the continuation.
        return this.step.runStep(null, this);
    }
}
