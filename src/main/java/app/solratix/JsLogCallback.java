/*
 * Receives JavaScript evaluation results from a WebView and routes each by kind, fixed at
 * construction. Kinds 0 and 1 pass the string, with a settings or event label and the InkWebView
 * tag, to a_2.r. Every other kind passes the value to SPWebViewClient.a.
 */
package app.solratix;

import android.webkit.ValueCallback;

import logging.LogTag;

import com.sourcepoint.cmplibrary.core.web.SPWebViewClient;

public final class JsLogCallback implements ValueCallback {

    public final int kind;

    public JsLogCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(Object value) {
        switch (kind) {

            case 0:

                // The cast expects a String result; any other non-null type throws
                // ClassCastException.
                String result = (String) value;
                int logFlag = LogTag.level;
                com.sourcepoint.cmplibrary.campaign.a_2.r("JS settings callback result = ", result, "InkWebView");

                break;

            case 1:

                result = (String) value;
                logFlag = LogTag.level;
                com.sourcepoint.cmplibrary.campaign.a_2.r("JS event callback result = ", result, "InkWebView");

                break;

            default:
                SPWebViewClient.a((String) value);
        }

    }

}
