/*
 * Holds the paused state of EmissionRouter.collect: result and label record where it stopped, and
 * on resumption invokeSuspend saves the result and calls collect again with a null first argument
 * and this continuation.
 */
package app.find;

import app.facsimile.EmissionRouter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final EmissionRouter receiver;

    public FlowCollectContinuation(EmissionRouter $receiver, Continuation completion) {
        super(completion);
        this.receiver = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.label |= Integer.MIN_VALUE;
        return this.receiver.collect(null, this);
    }
}
