package app.audience;

import app.article4.ImpressionStartEvent;
import time.DateTime;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

/**
 * Resume state for storePendingView; the start event and its timestamp are kept across
 * suspension.
 */
public final class ApplyContinuation extends ContinuationBase {
    public AssetViewTracker tracker;
    public ImpressionStartEvent event;
    public DateTime timestamp;
    public Object result;
    public int labelState;
    public final AssetViewTracker repository;

    public ApplyContinuation(AssetViewTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // With the sign bit set, storePendingView resumes from saved state and ignores the null
        // argument.
        this.labelState |= Integer.MIN_VALUE;
        return repository.storePendingView(null, this);
    }
}
