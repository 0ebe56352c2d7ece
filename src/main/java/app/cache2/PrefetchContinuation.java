/*
 * Resume frame for the static ContentProcessor.appendPositionKeywords. Besides the resumed value,
 * it has slots for a processor, a NewsFeed and a boolean flag. On resume it calls the method with
 * the owner and this frame and returns its answer unchanged.
 */
package app.cache2;

import feed.model.NewsFeed;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefetchContinuation extends ContinuationImpl {

    public ContentProcessor cacheRef;
    public boolean forced;
    public NewsFeed pageLoader;
    public Object result;
    public final ContentProcessor owner;
    public int resumeState;

    public PrefetchContinuation(ContentProcessor owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        return ContentProcessor.appendPositionKeywords(this.owner, null, false, false, this);
    }
}
