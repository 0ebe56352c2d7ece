/*
 * Keeps the LocationTags being written across a suspension of
 * LocationTagManager.updateCachedLocationTags.
 */
package app.audience;

import location.LocationTags;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class WriteContinuation extends ContinuationBase {
    public LocationTags tags;
    public Object result;
    public int labelState;
    public final LocationTagManager repository;

    public WriteContinuation(LocationTagManager repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // On resume, updateCachedLocationTags takes the tags from the saved field rather than the
        // null argument.
        return repository.updateCachedLocationTags(null, this);
    }
}
