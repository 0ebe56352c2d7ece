/*
 * Continuation state for IdentityManager.loadUserSettings. When resumed, it records the value in
 * label, sets the sign bit of result, and calls loadUserSettings again with itself.
 */
package app.identity;

import continuations.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class CollectState extends ContinuationBase {
    public Object captured;
    public int result;
    public final IdentityManager value;
    public Object label;

    public CollectState(IdentityManager identityManager, Continuation continuation) {
        super(continuation);
        this.value = identityManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.label = obj;
        this.result |= Integer.MIN_VALUE;
        // No other argument is passed, so the call resumes through this object alone.
        return this.value.loadUserSettings(this);
    }
}
