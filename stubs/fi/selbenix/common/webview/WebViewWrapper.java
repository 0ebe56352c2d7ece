/*
 * The Richie SDK's web view wrapper (fi.selbenix.common.webview.WebViewWrapper), not in the sources:
 * an android.webkit.WebView with JavaScript on, whose page posts messages to native through
 * window.RichieNative.postMessage(type, id, message), and whose client callbacks go to one WebViewClient.
 */
package fi.selbenix.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import fi.selbenix.common.ui.DoubleTapListener;

public class WebViewWrapper {
    public interface JavascriptListener {
        void onMessage(String type, String id, String message);
    }

    public interface WebViewClient {
        void onProgressChanged(View view, int newProgress);
        void onConsoleMessage(View view, String message);
        void onPageStarted(View view, String url);
        void onPageFinished(View view, String url);
        void onPageCommitVisible(WebView view, String url);
        void onShowCustomView(WebView view, View customView, WebChromeClient.CustomViewCallback callback);
        void onHideCustomView(WebView view);
        boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        void onReceivedError(View view, int errorCode, String description, String failingUrl);
        WebResourceResponse shouldInterceptRequest(WebView view, String url);
        boolean shouldOverrideUrlLoading(View view, String url);
    }

    private final WebView mWebView;
    private DoubleTapListener mDoubleTapListener;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public WebViewWrapper(Context context, boolean allowFileAccess) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(allowFileAccess);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null) mDoubleTapListener.onDoubleTap(e.getX(), e.getY());
                return false;
            }
        });
        mWebView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    @SuppressLint("JavascriptInterface")
    public void configureJavascriptInterface(JavascriptListener listener) {
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String type, String id, String message) {
                mWebView.post(() -> listener.onMessage(type, id, message));
            }
        }, "RichieNative");
    }

    public void configureWebViewClients(WebViewClient client) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) { client.onProgressChanged(view, newProgress); }
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                client.onConsoleMessage(mWebView, message.message());
                return true;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) { client.onShowCustomView(mWebView, view, callback); }
            @Override
            public void onHideCustomView() { client.onHideCustomView(mWebView); }
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return client.onShowFileChooser(callback, params);
            }
        });
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { client.onPageStarted(view, url); }
            @Override
            public void onPageFinished(WebView view, String url) { client.onPageFinished(view, url); }
            @Override
            public void onPageCommitVisible(WebView view, String url) { client.onPageCommitVisible(view, url); }
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(view, request.getUrl().toString());
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
    }

    public void evaluateJavascript(String javascript) {
        evaluateJavascript(javascript, null);
    }

    public void evaluateJavascript(String javascript, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(javascript, resultCallback);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void refresh() {
        mWebView.reload();
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public WebView getView() {
        return mWebView;
    }

    public void dispose() {
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.destroy();
    }
}
