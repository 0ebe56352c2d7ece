/*
 * Saved state of AlvoTecWork.onWidgetDeleted while it is suspended: the fields hold its stage,
 * context, current value, data and resume result, and owner is the instance to re-enter on
 * resumption.
 */
package app.alvotec;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExecuteWorkContinuation extends ContinuationImpl {

    public AlvoTecWork stage;
    public Context context;
    public Object current;
    public Z1.g_2 data;
    public Object result;

    public int label;

    public final AlvoTecWork owner;

    public ExecuteWorkContinuation(AlvoTecWork alvoTecWork, Continuation continuation) {
        super(continuation);
        this.owner = alvoTecWork;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for both other arguments and this object as the continuation.
        return this.owner.onWidgetDeleted(null, null, this);
    }
}
