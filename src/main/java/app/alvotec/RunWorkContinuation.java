/*
 * Saved state of AlvoTecReceiver2.runWork while it is suspended, keeping the context and data
 * across suspension; receiver is the instance to re-enter on resumption.
 */
package app.alvotec;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunWorkContinuation extends ContinuationImpl {
    public Context context;
    public Z1.g_2 data;
    public Object result;

    public int label;

    public final AlvoTecReceiver2 receiver;

    public RunWorkContinuation(AlvoTecReceiver2 alvoTecReceiver2, Continuation continuation) {
        super(continuation);
        this.receiver = alvoTecReceiver2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for both other arguments and this object as the continuation.
        return this.receiver.runWork(null, null, this);
    }
}
