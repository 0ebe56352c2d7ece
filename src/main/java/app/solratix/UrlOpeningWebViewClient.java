/*
 * Sends every navigation request out of the WebView as an ACTION_VIEW intent started from the
 * view's context. It returns true in all cases, so the WebView itself never loads the URL.
 */
package app.solratix;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.ResultUtils;

public final class UrlOpeningWebViewClient extends WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (view != null && request != null) {
            try {
                Context viewContext = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                viewContext.startActivity(intent);
            } catch (Throwable error) {
                ResultUtils.createFailure(error);
            }
        }

        return true;
    }
}
