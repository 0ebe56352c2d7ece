/*
 * Continuation for OnboardingOrchestrator.onStepCompleted with two Object slots, a long time and
 * the label. On resume it stores the result and calls onStepCompleted(null, this).
 */
package app.onboarding;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OnStepCompletedContinuation extends ContinuationImpl {
    public Object first;
    public final OnboardingOrchestrator owner;
    public Object result;
    public Object second;
    public long time;
    public int label;

    public OnStepCompletedContinuation(final OnboardingOrchestrator owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Turns on the top bit and leaves the low label bits untouched.
        label |= 0x80000000;
        return this.owner.onStepCompleted(null, this);
    }
}
