/*
 * Keeps the session, an insertion-ordered map and the current entry across a suspension of
 * ViewEventRelay.storeEvent, along with the resume value and label.
 */
package app.audience;

import eventrelay.model.ViewSession;
import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import coroutine.ContinuationBase;

public final class MapContinuation extends ContinuationBase {
    public ViewSession session;
    public LinkedHashMap map;
    public Object entry;
    public Object result;
    public int labelState;
    public final ViewEventRelay repository;

    public MapContinuation(ViewEventRelay repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks a resume so storeEvent continues from these fields instead of its null argument.
        this.labelState |= Integer.MIN_VALUE;
        return repository.storeEvent(null, this);
    }
}
