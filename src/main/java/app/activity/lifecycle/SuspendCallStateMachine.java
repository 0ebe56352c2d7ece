package app.activity.lifecycle;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for owner.readValue; label and result keep the suspended state between resumes.
 */
public final class SuspendCallStateMachine extends ContinuationImpl {
    public int label;

    public final AppReviewPreference owner;
    public Object result;

    public SuspendCallStateMachine(
            AppReviewPreference owner,
            Continuation completion
    ) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks a resume, so readValue reuses this continuation instead of
        // creating a new one.
        this.label |= Integer.MIN_VALUE;
        return owner.readValue(this);
    }
}
