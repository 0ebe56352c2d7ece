package app.article;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of a suspended {@link ArticleViewModel#onPause} call: stores the result and calls it again.
 */
public final class ContinuationForPause extends ContinuationImpl {
    public Object result;
    public final ArticleViewModel owner;
    public int label;

    public ContinuationForPause(ArticleViewModel owner, Continuation completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resumed, so onPause resumes from the
        // stored label.
        this.label |= Integer.MIN_VALUE;
        return ArticleViewModel.onPause(owner, this);
    }
}
