/*
 * Holds the state for NotificationHistoryCache.saveNotification across a suspension, with value
 * and notification fields for the function's own locals. When resumed, it records the incoming
 * result, sets the high bit of label and calls saveNotification again with null and itself, so the
 * call continues from this object's saved state.
 */
package notifications;

import coroutines.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class SuspendFetchContinuation extends ContinuationBase {

    public Object value;

    public ArticleNotification notification;

    public Object result;

    public int label;

    public final NotificationHistoryCache owner;

    public SuspendFetchContinuation(NotificationHistoryCache owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Flag the call as a resumption of the suspended function
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveNotification(null, this);
    }
}
