/*
 * Continuation state for IdentityManager.getPeId. When resumed, it stores the value in label, sets
 * the sign bit of result and calls getPeId again.
 */
package app.identity;

import app.prefs.DefaultPreferenceKey;

import continuations.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ResultState extends ContinuationBase {
    public Object captured;
    public int result;
    public final IdentityManager value;
    public Object label;
    /**
     * Preference key slot that outlives a suspension; this class never assigns it.
     */
    public DefaultPreferenceKey serializable;

    public ResultState(IdentityManager identityManager, Continuation continuation) {
        super(continuation);
        this.value = identityManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.label = obj;
        this.result |= Integer.MIN_VALUE;
        // Passes null as the first argument and this object as the continuation.
        return this.value.getPeId(null, this);
    }
}
