/*
 * Suspension state for FacsimileEditionsManager.getCoverBitmap, keeping an edition value, a
 * manager reference, the label and the last result; resuming re-enters getCoverBitmap with two
 * null arguments and this object.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class EditionContinuation extends Ie.c_2 {
    public Ce.k_2 edition;
    public int label;
    public final FacsimileEditionsManager owner;
    public FacsimileEditionsManager repository;
    public Object result;

    public EditionContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objectCoverBitmap = this.owner.getCoverBitmap(null, null, this);
        return objectCoverBitmap;
    }
}
