/*
 * Continuation for OnboardingOrchestrator.refreshSteps with three extra orchestrator slots next to
 * owner. Resuming it stores the value and calls refreshSteps with two nulls and itself.
 */
package app.onboarding;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshStepsContinuation extends ContinuationImpl {
    public OnboardingOrchestrator first;
    public final OnboardingOrchestrator owner;
    public Object result;
    public OnboardingOrchestrator second;
    public OnboardingOrchestrator third;
    public int label;

    public RefreshStepsContinuation(final OnboardingOrchestrator owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= 0x80000000;
        // Apart from the two nulls, the call receives nothing but this object.
        return this.owner.refreshSteps(null, null, this);
    }
}
