/*
 * Continuation for StepListLoader.loadSteps: it records the value it is resumed with, sets the top
 * bit of label, and calls loadSteps again with itself as the only argument.
 */
package app.onboarding;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStepsContinuation extends ContinuationImpl {
    public final StepListLoader owner;
    public Object result;
    public int label;

    public LoadStepsContinuation(final StepListLoader owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= 0x80000000;
        return this.owner.loadSteps(this);
    }
}
