/*
 * Connects an asynchronous JavaScript evaluation to a suspended coroutine. When the WebView
 * delivers the result string, the callback logs it with the event name. It then resumes the
 * waiting continuation with that string.
 */
package app.solratix;

import android.webkit.ValueCallback;

import logging.LogTag;

import kotlinx.coroutines.CancellableContinuation;

public final class JsResultCallback implements ValueCallback<String> {

    public final String eventName;
    public final InkWebViewBridge owner;
    public final CancellableContinuation continuation;

    public JsResultCallback(final String eventName, final InkWebViewBridge owner, final CancellableContinuation cancelableCont) {
        this.eventName = eventName;
        this.owner = owner;
        this.continuation = cancelableCont;
    }

    public void onReceiveValue(String value) {
        String result = value;

        LogTag.debug("InkWebView", "JS event " + eventName + " callback result = " + result);

        CancellableContinuation continuation = this.continuation;

        // Resumes only while the continuation is still waiting, so a result arriving after
        // cancellation or completion is dropped.
        if (continuation.isActive()) {
            continuation.resumeWith(result);
        }
    }

}
