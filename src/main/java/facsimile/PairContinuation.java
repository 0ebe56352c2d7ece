/*
 * Suspension state for FacsimileEditionsManager.getEdition, with two untyped slots, first and
 * second, plus label and result; resuming re-enters getEdition with a null argument and this
 * object.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class PairContinuation extends Ie.c_2 {
    public int label;
    public final FacsimileEditionsManager owner;
    public Object result;
    public Object first;
    public Object second;

    public PairContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object edition = this.owner.getEdition(null, this);
        return edition;
    }
}
