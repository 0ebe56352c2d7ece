/*
 * Keeps the paused state of Router.refresh. On resumption invokeSuspend stores the incoming
 * result, flags the label and calls refresh again with this same object, so refresh can read label
 * and result to continue.
 */
package app.find;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Router this$0;

    public RefreshContinuation(Router $receiver, Continuation completion) {
        super(completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refresh(this);
    }
}
