package app.audio2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension frame for TransformFlow.emit; savedValue and savedTarget persist across
 * suspension.
 */
public final class PlayerSeekContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object savedValue;
    public tg.j_2 savedTarget;
    public final TransformFlow owner;

    public PlayerSeekContinuation(TransformFlow transformFlow, Continuation continuation) {
        super(continuation);
        this.owner = transformFlow;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells emit this frame is resuming, so it is reused rather than replaced.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
