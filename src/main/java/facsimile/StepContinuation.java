/*
 * Suspension state for FacsimileEditionsManager.getEditionInfo, holding label and result; resuming
 * re-enters getEditionInfo with a null argument and this object.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class StepContinuation extends Ie.c_2 {
    public int label;
    public final FacsimileEditionsManager owner;
    public Object result;

    public StepContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object editionInfo = this.owner.getEditionInfo(null, this);
        return editionInfo;
    }
}
