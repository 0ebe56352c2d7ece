/*
 * Saved state of the static AppUtils.updateWidgets call while it is suspended: context, the block
 * to run, data, an iterator and the receiver being processed. Unlike similar classes, owner is a
 * plain field, not set by the constructor.
 */
package app.alvotec;

import android.content.Context;

import app.util.AppUtils;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

public final class ForEachWorkContinuation extends ContinuationImpl {
    public Context context;
    public Function2 block;
    public Z1.g_2 data;
    public Iterator iterator;
    public AlvoTecReceiver2 owner;
    public Object result;

    public int label;

    public ForEachWorkContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for the three other arguments and this object as the continuation.
        return AppUtils.updateWidgets(null, null, null, this);
    }
}
