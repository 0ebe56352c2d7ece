/*
 * Saved state of the static AppUtils.filterByKey call while it is suspended: a context, a name,
 * the collection being read, its iterator and the current element, so a loop over the items can
 * pick up at the same element.
 */
package app.alvotec;

import android.content.Context;

import app.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadItemsContinuation extends ContinuationImpl {
    public Context context;
    public Object current;
    public Collection items;
    public Iterator iterator;
    public String name;
    public Object result;

    public int label;

    public ReadItemsContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for the three other arguments and this object as the continuation.
        return AppUtils.filterByKey(null, null, null, this);
    }
}
