/*
 * Resume frame for ContentProcessor.loadCampaignPage. It keeps the resumed value, marks the resume
 * in resumeState, and calls loadCampaignPage again with a null first argument, false and this
 * frame.
 */
package app.cache2;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final ContentProcessor owner;

    public FetchContinuation(ContentProcessor owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        Object loadCampaignPage = this.owner.loadCampaignPage(null, false, this);
        // The suspension marker passes straight through so the caller also suspends. Any other
        // value is wrapped in a kotlin.Result.
        if (loadCampaignPage == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return loadCampaignPage;
        }
        return new Result(loadCampaignPage);
    }
}
