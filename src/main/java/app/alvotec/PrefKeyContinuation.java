/*
 * Saved state of the static AppUtils.downloadImage call while it is suspended, holding one key
 * string and the resume result.
 */
package app.alvotec;

import app.util.AppUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefKeyContinuation extends ContinuationImpl {
    public String key;
    public Object result;

    public int label;

    public PrefKeyContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null for both other arguments and this object as the continuation.
        return AppUtils.downloadImage(null, null, this);
    }
}
