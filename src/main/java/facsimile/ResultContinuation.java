/*
 * Suspension state for FacsimileEditionsManager.getEditionWithTimeout, holding only the label and
 * the last result; resuming re-enters that method with a null argument and this object.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class ResultContinuation extends Ie.c_2 {
    public int label;
    public final FacsimileEditionsManager owner;
    public Object result;

    public ResultContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object editionWithTimeout = this.owner.getEditionWithTimeout(null, this);
        return editionWithTimeout;
    }
}
