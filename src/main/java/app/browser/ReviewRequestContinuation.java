/*
 * Suspension state for BrowserLauncher.requestReview: it keeps the label, the last result, an
 * activity and two review objects between suspensions, and resuming hands control back to
 * requestReview.
 */
package app.browser;

import android.app.Activity;

import kotlin.coroutines.Continuation;

public final class ReviewRequestContinuation extends Ie.c_2 {
    public int label;
    public final BrowserLauncher owner;
    public Object result;

    public ReviewRequestContinuation(BrowserLauncher launcher, Continuation continuation) {
        super(continuation);
        this.owner = launcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters requestReview with a null first argument and this object, after storing the
        // result and setting the sign bit of label.
        Object object = this.owner.requestReview(null, this);
        return object;
    }

    public Activity activity;
    public com.google.android.play.core.review.b_2 reviewInfo;
    public com.google.android.play.core.review.b_2 reviewManager;
}
