/*
 * Continuation for EmissionRouter.emit whose step counter is named state. When resumed, it stores
 * the result, sets the sign bit of state, and calls emit again with null and itself.
 */
package ads.compose;

import app.facsimile.EmissionRouter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.IntCompanionObject;

public final class LoadStateContinuation extends ContinuationImpl {
    public Object result;
    public final EmissionRouter owner;
    public int state;

    public LoadStateContinuation(EmissionRouter emissionRouter, Continuation continuation) {
        super(continuation);
        this.owner = emissionRouter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the step bits emit uses to continue remain intact.
        this.state |= IntCompanionObject.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
