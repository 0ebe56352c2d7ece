package app.http2;

import coroutines.ContinuationBase;

import app.ui.shared.WebViewComposablesKt;

import kotlin.coroutines.Continuation;

public final class SuspendContinuation extends ContinuationBase {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value delivered on resume is kept for parseResponse.
        this.result = obj;
        // Sign bit marks a resumed call so the callee continues from the stored label.
        this.label |= Integer.MIN_VALUE;
        return WebViewComposablesKt.parseResponse(null, this);
    }

    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }
}
