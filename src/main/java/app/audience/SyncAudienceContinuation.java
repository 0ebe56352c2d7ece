/*
 * Keeps the tracker, ViewEnd source, payload, cursor and timeout across suspensions of
 * AssetViewTracker.onSnapshotReady.
 */
package app.audience;

import eventrelay.model.ViewEnd;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class SyncAudienceContinuation extends ContinuationBase {
    public AssetViewTracker audienceData;
    public ViewEnd segmentSource;
    public Object payload;
    public Object cursor;
    public long timeout;
    public Object result;
    public int labelState;
    public final AssetViewTracker repository;

    public SyncAudienceContinuation(AssetViewTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // With the sign bit set, onSnapshotReady resumes from these fields, so the two null
        // arguments carry no data.
        return repository.onSnapshotReady(null, null, this);
    }
}
