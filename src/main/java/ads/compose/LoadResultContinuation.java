/*
 * Continuation for EmissionRouter.emit. When resumed, it records the result, sets the high bit of
 * label, and calls emit again with a null value and this continuation.
 */
package ads.compose;

import app.facsimile.EmissionRouter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.IntCompanionObject;

public final class LoadResultContinuation extends ContinuationImpl {
    public int label;
    public final EmissionRouter owner;
    public Object result;

    public LoadResultContinuation(EmissionRouter emissionRouter, Continuation continuation) {
        super(continuation);
        this.owner = emissionRouter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in MIN_VALUE leaves the lower step bits unchanged and only sets the sign bit.
        this.label |= IntCompanionObject.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
