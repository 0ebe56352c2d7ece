/*
 * Suspension state for FacsimileEditionsManager.handlePapersTokenRequest, holding a callback, the
 * label and the last result between suspensions; resuming re-enters that method with two null
 * arguments and this object.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class CallbackContinuation extends Ie.c_2 {
    public Qe.k_2 callback;
    public int label;
    public final FacsimileEditionsManager owner;
    public Object result;

    public CallbackContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objHandlePapersTokenRequest = FacsimileEditionsManager.handlePapersTokenRequest(this.owner, null, null, this);
        return objHandlePapersTokenRequest;
    }
}
