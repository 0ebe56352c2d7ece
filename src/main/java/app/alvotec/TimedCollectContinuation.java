/*
 * Saved state of the static AppUtils.collectMatchingIds call while it is suspended: a context, the
 * collection, its iterator, the current element and a start time kept as a long.
 */
package app.alvotec;

import android.content.Context;

import app.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedCollectContinuation extends ContinuationImpl {
    public Context context;
    public Object current;
    public Collection items;
    public Iterator iterator;
    public Object result;

    public int label;
    public long startTime;

    public TimedCollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for both object arguments, 0L for the long argument, and this object as the
        // continuation.
        return AppUtils.collectMatchingIds(null, null, 0L, this);
    }
}
