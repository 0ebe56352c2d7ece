/*
 * Keeps the AdEvent across a suspension of ViewEventRelay.flushView.
 */
package app.audience;

import ads.AdEvent;
import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class SendContinuation extends ContinuationBase {
    public AdEvent adEvent;
    public Object result;
    public int labelState;
    public final ViewEventRelay repository;

    public SendContinuation(ViewEventRelay repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        // On resume, flushView ignores the null and false arguments and continues from the saved
        // AdEvent and label.
        return repository.flushView(null, false, this);
    }
}
