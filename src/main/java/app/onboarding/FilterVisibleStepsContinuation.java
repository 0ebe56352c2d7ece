/*
 * Continuation for OnboardingOrchestrator.filterVisibleSteps that holds an index, a StepList, a
 * value and the label. Resuming it stores the result and calls filterVisibleSteps(null, this).
 */
package app.onboarding;

import app.steps.StepList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FilterVisibleStepsContinuation extends ContinuationImpl {
    public int index;
    public final OnboardingOrchestrator owner;
    public Object result;
    public StepList state;
    public Object value;
    public int label;

    public FilterVisibleStepsContinuation(final OnboardingOrchestrator owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Only bit 31 is set here; the lower bits of label are kept.
        label |= 0x80000000;
        return this.owner.filterVisibleSteps(null, this);
    }
}
