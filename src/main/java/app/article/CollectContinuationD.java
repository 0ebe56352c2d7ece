package app.article;

import app.bridge.CoroutineBlock;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of a suspended {@link CoroutineBlock#invokeSuspend} call: stores the result and
 * calls it again.
 */
public final class CollectContinuationD extends ContinuationImpl {
    public Object result;
    public int label;
    public final CoroutineBlock source;

    public CollectContinuationD(CoroutineBlock source, Continuation completion) {
        this.source = source;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resumed, so invokeSuspend resumes from
        // the stored label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return source.invokeSuspend(null, this);
    }
}
