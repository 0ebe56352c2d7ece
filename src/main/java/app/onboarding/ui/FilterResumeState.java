/*
 * Continuation object for TaggedCollector.handleThemes that keeps the call's result, label and
 * several working values between suspension and resumption.
 */
package app.onboarding.ui;

import continuations.ContinuationBase;

import app.feed.TaggedCollector;
import app.onboarding.Tip;

import kotlin.coroutines.Continuation;

public final class FilterResumeState extends ContinuationBase {
    public TaggedCollector collector;
    public OnboardingViewModel viewModel;
    public OnboardingUiState uiState;
    public Tip tip;
    public boolean enabled;
    public Object result;
    public int label;
    public final TaggedCollector owner;

    public FilterResumeState(TaggedCollector taggedCollector, Continuation continuation) {
        super(continuation);
        this.owner = taggedCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // result is stored before handleThemes is re-entered with a null value and this object, so
        // the resumed call can read it here.
        return this.owner.handleThemes(null, this);
    }
}
