/*
 * Resume frame for ContentProcessor.loadAdKeywords. It stores the value it is resumed with and
 * holds a spare processor reference. On resume it calls loadAdKeywords again with this frame and
 * returns whatever comes back, suspension marker included.
 */
package app.cache2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheLoadContinuation extends ContinuationImpl {

    public ContentProcessor cacheRef;
    public Object result;
    public final ContentProcessor owner;
    public int resumeState;

    public CacheLoadContinuation(ContentProcessor owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        return this.owner.loadAdKeywords(null, this);
    }
}
