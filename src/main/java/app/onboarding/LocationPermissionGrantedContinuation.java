/*
 * Continuation for OnboardingOrchestrator.locationPermissionGranted. Besides the label and the
 * resume value, it keeps a second orchestrator reference, a StepList and a DateTime. On resume it
 * calls locationPermissionGranted(null, this).
 */
package app.onboarding;

import app.steps.StepList;
import app.time.DateTime;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocationPermissionGrantedContinuation extends ContinuationImpl {
    public OnboardingOrchestrator delegate;
    public final OnboardingOrchestrator owner;
    public Object result;
    public StepList state;
    public DateTime stage;
    public int label;

    public LocationPermissionGrantedContinuation(final OnboardingOrchestrator owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label while keeping its low bits intact.
        label |= 0x80000000;
        return this.owner.locationPermissionGranted(null, this);
    }
}
