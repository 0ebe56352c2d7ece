/*
 * Suspension state for FacsimileEditionsManager.getCoverBitmapOrNull, holding a manager reference,
 * the label and the last result; resuming re-enters that method with a null argument and itself.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class RepositoryContinuation extends Ie.c_2 {
    public int label;
    public final FacsimileEditionsManager owner;
    public FacsimileEditionsManager repository;
    public Object result;

    public RepositoryContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object object = this.owner.getCoverBitmapOrNull(null, this);
        return object;
    }
}
