/*
 * Continuation for AlvoTecReceiver2.await: on resumption it stores the result, marks the label and
 * calls await again with itself.
 */
package app.alvotec;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitContinuation extends ContinuationImpl {
    public Object result;

    public int label;

    public final AlvoTecReceiver2 receiver;

    public WaitContinuation(AlvoTecReceiver2 alvoTecReceiver2, Continuation continuation) {
        super(continuation);
        this.receiver = alvoTecReceiver2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        this.receiver.await(this);
        // The value of await is ignored; this always reports suspension to its caller, so
        // completion must come through a later resumption.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
