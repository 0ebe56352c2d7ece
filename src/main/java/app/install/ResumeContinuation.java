/*
 * A continuation that records its result and re-enters AppUtils.requestInAppReview with itself.
 */
package app.install;

import app.bridge2.AppUtils;

import kotlin.coroutines.Continuation;

public final class ResumeContinuation extends Ie.c_2 {
    public int label;
    public Object result;

    public ResumeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit keeps the low 31 bits, so a label of 1 becomes Integer.MIN_VALUE +
        // 1.
        this.label |= Integer.MIN_VALUE;
        return AppUtils.requestInAppReview(null, this);
    }
}
