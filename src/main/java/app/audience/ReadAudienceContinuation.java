/*
 * Keeps the tracker, audience id, request, segment source, payload, cursor and timeout across
 * suspensions of the static AssetViewTracker.publishViewEvent, which takes the tracker as its
 * first argument.
 */
package app.audience;

import eventrelay.model.AudienceRequest;
import eventrelay.model.OtherViewMetadata;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ReadAudienceContinuation extends ContinuationBase {
    public AssetViewTracker audienceData;
    public String audienceId;
    public AudienceRequest request;
    public OtherViewMetadata segmentSource;
    public Object payload;
    public Object cursor;
    public long timeout;
    public Object result;
    public int labelState;
    public final AssetViewTracker repository;

    public ReadAudienceContinuation(AssetViewTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // The target is a static helper, so the repository is passed explicitly; the sign bit set
        // just before makes it resume from these fields.
        return AssetViewTracker.publishViewEvent(repository, null, this);
    }
}
