package app.activity.lifecycle;

import app.di2.AppSettingsInitializer;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for initSettings; current and next keep locals alive while it is suspended.
 */
public final class CacheLookupContinuation extends ContinuationImpl {
    public int label;

    public final AppSettingsInitializer owner;
    public AppSettingsInitializer current;
    public AppSettingsInitializer next;
    public Object result;

    public CacheLookupContinuation(
            AppSettingsInitializer owner,
            Continuation completion
    ) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells initSettings this is a resume, so it reuses this continuation instead
        // of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return AppSettingsInitializer.initSettings(owner, this);
    }
}
