package app.solratix;

import android.webkit.ValueCallback;

import logging.LogTag;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class JsResultCallback implements ValueCallback {

    public final String eventName;
    public final InkWebViewBridge owner;
    public final CancellableContinuation continuation;

    public JsResultCallback(final String eventName, final InkWebViewBridge owner, final CancellableContinuationImpl cancelableCont) {
        this.eventName = eventName;
        this.owner = owner;
        this.continuation = cancelableCont;
    }

    public void onReceiveValue(Object value) {
        String result = (String) value;

        LogTag.debug("InkWebView", "JS event " + eventName + " callback result = " + result);

        CancellableContinuation continuation = this.continuation;

        // Resumes only while the continuation is still active, so a late callback after
        // cancellation does nothing.
        if (continuation.a()) {
            continuation.resumeWith(result);
        }
    }

}
