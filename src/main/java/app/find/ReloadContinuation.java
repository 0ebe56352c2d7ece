/*
 * Keeps the paused state of Router.reload. On resumption invokeSuspend saves the result, flags the
 * label and calls reload again with this same object.
 */
package app.find;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReloadContinuation extends ContinuationImpl {
    /**
     * Slot for a Router that reload keeps across a suspension; nothing in this class sets it.
     */
    public Router presenter;
    public Object result;
    public int label;
    public final Router this$0;

    public ReloadContinuation(Router $receiver, Continuation completion) {
        super(completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reload(this);
    }
}
