/*
 * Continuation state for IdentityManager.getCenId. When resumed, it stores the value in label,
 * sets the sign bit of result and calls getCenId again.
 */
package app.identity;

import app.prefs.DefaultPreferenceKey;

import continuations.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class EmitState extends ContinuationBase {
    public Object captured;
    public int result;
    public final IdentityManager value;
    public Object label;
    /**
     * Preference key slot that outlives a suspension; nothing in this class assigns it.
     */
    public DefaultPreferenceKey serializable;

    public EmitState(IdentityManager identityManager, Continuation continuation) {
        super(continuation);
        this.value = identityManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.label = obj;
        this.result |= Integer.MIN_VALUE;
        // Passes null as the first argument and this object as the continuation.
        return this.value.getCenId(null, this);
    }
}
