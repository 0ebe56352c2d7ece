package app.article;

import app.facsimile.EmissionRouter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of a suspended {@link EmissionRouter#emit} call: stores the result and calls emit again.
 */
public final class CollectContinuationX extends ContinuationImpl {
    public Object result;
    public int label;
    public final EmissionRouter source;

    public CollectContinuationX(EmissionRouter source, Continuation completion) {
        this.source = source;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Setting the sign bit marks this continuation as resumed, so emit resumes from the stored
        // label instead of starting a new call.
        return source.emit(null, this);
    }
}
