/*
 * Keeps the source, segments, locations, audience, payload, cursor and timeout across suspensions
 * of the static AssetViewTracker.buildViewEvent.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class RefreshContinuation extends ContinuationBase {
    public Object source;
    public Object segments;
    public Object locations;
    public Object audience;
    public Object payload;
    public Object cursor;
    public long timeout;
    public Object result;
    public int labelState;
    public final AssetViewTracker repository;

    public RefreshContinuation(AssetViewTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // After the sign bit is set, buildViewEvent restores its locals from these untyped fields
        // instead of the null argument.
        return AssetViewTracker.buildViewEvent(repository, null, this);
    }
}
