/*
 * Keeps the menu item, value map, key, tracker and a nullable flag across suspensions of
 * CdpTracker.buildPayload.
 */
package app.audience;

import feed.model.MenuItem2;
import java.util.Map;

import kotlin.coroutines.Continuation;
import coroutine.ContinuationBase;

public final class SaveContinuation extends ContinuationBase {
    public MenuItem2 item;
    public Map values;
    public String key;
    public CdpTracker tracker;
    public Boolean flag;
    public Object result;
    public int labelState;
    public final CdpTracker repository;

    public SaveContinuation(CdpTracker repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // The label's sign bit routes buildPayload to its resume branch, which continues from the
        // saved fields.
        return repository.buildPayload(null, this);
    }
}
