/*
 * Hosts an MRAID ad in a web view and relays traffic in both directions: messages from the page's
 * JavaScript go to a RichieMraidEventProcessor, and the processor's callbacks come back here as
 * scripts run in the page or as Listener calls. Page navigation is routed through
 * shouldOverrideUrlLoading, which sends custom-scheme, mail, phone, SMS and web links to system
 * handlers. After a page finishes loading, onPageFinished injects adWasLoaded with the device
 * capability list. The flags mWebViewLoaded, mPendingDidAppearEvent and mVisible order the
 * visibility events, so adBecameVisible is only sent after adWasLoaded and each appear/dismiss is
 * sent once per transition.
 */
package fi.selbenix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.KeyValueStore;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.ui.DoubleTapListener;
import fi.selbenix.common.webview.WebViewWrapper;
import fi.selbenix.common.webview.WebViewWrapperFactory;

/**
 * Wraps a web view and bridges its JavaScript events to the MRAID event processor.
 */
public final class MraidWebViewWrapper implements RichieMraidEventProcessor.CallbackHandler,
                                                  RichieMraidEventProcessor.UrlInterceptor,
                                                  RichieMraidEventProcessor.AppEvents {

    /**
     * Callbacks to the embedding code; every call site checks for a null listener first, so no
     * listener means the events are dropped and the defaults (false, null) apply.
     */
    public interface Listener {
        boolean contentInterceptedByClient(String url);

        boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        boolean skipOverrideUrlLoading(View view, String url);

        void onClose();

        void onConsoleMessage(String message);

        void onEventReceived(String eventName, String message);

        void onHideCustomView(WebView view);

        void onLinkClicked(String url);

        void onOpenSignIn();

        void onPageCommitVisible(WebView view, String url);

        void onProgressChanged(WebView view, int progress);

        void onSetConsent(String url);

        void onSetSwipingEnabled(boolean isSwipingEnabled);

        void onShowCustomView(WebView view, View customView, WebChromeClient.CustomViewCallback callback);

        void onWebViewLoaded(boolean started);

        void onWebViewLoadFailed(int errorCode, String description, String failedUrl);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);
    }

    private final Context mContext;
    /**
     * Owns the MRAID message handling; the constructor registers this object as its callback
     * handler, URL interceptor and app-event sink.
     */
    private final RichieMraidEventProcessor mEventProcessor;
    private final Ad mAd;

    private final WebViewWrapper mWebViewWrapper;


    /**
     * Set through setUrl; load does nothing while it is null.
     */
    private String mUrl;

    private Listener mListener;

    /**
     * True once adWasLoaded has been sent for the current page; reset by onPageStarted and for
     * each finished file: page.
     */
    private boolean mWebViewLoaded;
    /**
     * Records a didAppear that came before loading finished, so onPageFinished can deliver it.
     */
    private boolean mPendingDidAppearEvent = false;
    /**
     * Guards against sending adBecameVisible or adWasDismissed twice in a row.
     */
    private boolean mVisible;

    /**
     * Cached result of getMraidDeviceCapabilities, computed on first use and reused for every
     * later page load.
     */
    private String mMraidDeviceCapabilities;

    /**
      * Convenience constructor
     */
    public MraidWebViewWrapper(final Context context, final KeyValueStore keyValueStore, IUrlDownloadQueue nativeRequestQueue) {
        // Delegates with no ad, so getAdIdentifier yields an empty string and the web view gets a
        // null local ad path.
        this(
                context,
                new RichieMraidEventProcessor(
                        null,
                        keyValueStore,
                        new MraidNativeRequest(nativeRequestQueue)
                ),
                null,
                false
        );
    }

    public MraidWebViewWrapper(final Context context, final KeyValueStore keyValueStore, IUrlDownloadQueue nativeRequestQueue, boolean debugBuild) {
        this(
                context,
                new RichieMraidEventProcessor(
                        null,
                        keyValueStore,
                        new MraidNativeRequest(nativeRequestQueue)
                ),
                null,
                debugBuild
        );
        // Runs after delegation because mEventProcessor is only assigned inside the main
        // constructor.
        mEventProcessor.setToastPresenter(new RichieMraidEventProcessor.ToastPresenter(context));
    }

    public MraidWebViewWrapper(final Context context, final RichieMraidEventProcessor eventProcessor, final Ad ad, boolean debugBuild) {
        mContext = context;

        mEventProcessor = eventProcessor;
        // Registration happens before the web view exists, so the processor can reach this object
        // as soon as the page sends its first message.
        mEventProcessor.setCallbackHandler(this);
        mEventProcessor.setUrlInterceptor(this);
        mEventProcessor.setAppEvents(this);

        // The ad's local index file's parent directory is passed to the factory; without an ad it
        // gets null.
        final String localAdPath = (ad != null) ? ad.getLocalIndex().getParent() : null;
        mWebViewWrapper = WebViewWrapperFactory.INSTANCE.webViewWrapper(context, localAdPath, debugBuild);
        mAd = ad;

        configureWebView();
    }

    public void evaluateJavascript(String javascript) {
        mWebViewWrapper.evaluateJavascript(javascript);
    }

    public void evaluateJavascript(String javascript, final ValueCallback<String> resultCallback) {
        mWebViewWrapper.evaluateJavascript(javascript, resultCallback);
    }

    private void configureJavascriptInterface() {
        // Each page message goes first to the event processor, with this ad's identifier, and only
        // then is the listener told, passing the type and id.
        mWebViewWrapper.configureJavascriptInterface((type, id, message) -> {
            mEventProcessor.handleEventMessage(type, id, message, getAdIdentifier(), mContext);
            if (mListener != null) {
                mListener.onEventReceived(type, id);
            }
        });
    }

    private void configureWebView() {
        configureJavascriptInterface();
        configureWebViewClient();
    }

    private void configureWebViewClient() {
        mWebViewWrapper.configureWebViewClients(new WebViewWrapper.WebViewClient() {
            @Override
            public void onProgressChanged(final View view, final int newProgress) {
                if (mListener != null) {
                    mListener.onProgressChanged((WebView) view, newProgress);
                }
            }

            @Override
            public void onConsoleMessage(final View view, final String message) {
                Log.debug(message);

                if (mListener != null) {
                    mListener.onConsoleMessage(message);
                }
            }

            @Override
            public void onPageStarted(View view, String url) {
                // A new page starts unloaded, so its finish will send adWasLoaded again.
                mWebViewLoaded = false;
            }

            @Override
            public void onPageFinished(View view, String url) {
                MraidWebViewWrapper.this.onPageFinished(url);
            }
            @Override
            public void onPageCommitVisible(final WebView view, final String url) {
                if (mListener != null) {
                    mListener.onPageCommitVisible(view, url);
                }
            }
            @Override
            public void onShowCustomView(final WebView view, final View customView, final WebChromeClient.CustomViewCallback callback) {
                if (mListener != null) {
                    mListener.onShowCustomView(view, customView, callback);
                }
            }

            @Override
            public void onHideCustomView(final WebView view) {
                if (mListener != null) {
                    mListener.onHideCustomView(view);
                }
            }

            @Override
            public boolean onShowFileChooser(final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
                if (mListener != null) {
                    return mListener.onShowFileChooser(filePathCallback, fileChooserParams);
                }

                return false;
            }

            @Override
            public void onReceivedError(final View view, final int errorCode, final String description, final String failingUrl) {
                Log.error("Error code: " + errorCode + ", description: '" + description + "', failingUrl: " + failingUrl);

                if (mListener != null) {
                    mListener.onWebViewLoadFailed(errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                if (mListener != null) {
                    return mListener.shouldInterceptRequest(view, url);
                }

                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final View view, final String url) {
                // When the listener asks to skip, returning false lets the web view load the URL
                // itself, bypassing all scheme handling below.
                if (mListener != null && mListener.skipOverrideUrlLoading(view, url)) {
                    return false;
                }

                return MraidWebViewWrapper.this.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    private void evaluateAdBecameVisible() {
        mWebViewWrapper.evaluateJavascript("richie.sdk.adBecameVisible()");
    }

    private void evaluateAdWasDismissed() {
        mWebViewWrapper.evaluateJavascript("richie.sdk.adWasDismissed()");
    }

    private String getAdIdentifier() {
        if (mAd != null) {
            return mAd.getIdentifier();
        }
        else {
            return "";
        }
    }

    /**
     * Builds the MRAID supports list as quoted, comma-separated names; on a device with telephony,
     * a calendar insert handler and hardware acceleration it yields
     * 'storePicture','sms','tel','calendar','inlineVideo'.
     */
    private String getMraidDeviceCapabilities() {
        if (mMraidDeviceCapabilities != null) {
            return mMraidDeviceCapabilities;
        }

        // A null package manager is treated as no telephony, which leaves out sms and tel.
        boolean phoneFeatureAvailable = (mContext.getPackageManager() != null) && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        String capabilities = "'storePicture'";

        if (phoneFeatureAvailable) {
            capabilities += ",'sms','tel'";
        }

        // Calendar support is advertised only if some activity can handle inserting a calendar
        // event.
        final Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        if (Helpers.isIntentAvailable(mContext, intent)) {
            capabilities += ",'calendar'";
        }

        if (mWebViewWrapper.getView().isHardwareAccelerated()) {
            capabilities += ",'inlineVideo'";
        }

        mMraidDeviceCapabilities = capabilities;
        return mMraidDeviceCapabilities;
    }

    private void onPageFinished(String url) {
        Log.debug(url);
        boolean isLocal = false;
        // Local file pages always get adWasLoaded again on every finish, even if mWebViewLoaded
        // was already set.
        if (url.startsWith("file:")) {
            mWebViewLoaded = false;
            isLocal = true;
        }
        if (!mWebViewLoaded) {
            String deviceCapabilities = getMraidDeviceCapabilities();
            Log.debug("Capabilities: " + deviceCapabilities);

            mWebViewLoaded = true;
            // The capability list is placed inside the array literal, producing
            // adWasLoaded({supports:['storePicture',...]}).
            mWebViewWrapper.evaluateJavascript("richie.sdk.adWasLoaded({supports:[" + deviceCapabilities + "]})");
            if (mPendingDidAppearEvent) {
                // A didAppear that arrived before loading finished is delivered here, after
                // adWasLoaded, as for an ad that appears once loaded.
                didAppear();
            }
        }

        if (mListener != null) {
            // The flag passed is true only when the finished URL starts with file:.
            mListener.onWebViewLoaded(isLocal);
        }
    }

    private static String parseRichieModalBrowserScheme(String url) {
        String host = null;
        String prefix = null;
        if (url.startsWith("richie-modal-browser-https://")) {
            host = "https";
            prefix = "richie-modal-browser-https://";
        } else if (url.startsWith("richie-modal-browser-http://")) {
            host = "http";
            prefix = "richie-modal-browser-http://";
        } else if (url.startsWith("richie-modal-browser://")) {
            host = "http";
            prefix = "richie-modal-browser://";
        }

        return ((prefix != null) ? (host + "://" + url.replace(prefix, "")) : null);
    }

    /**
     * Returns true when the URL was handled here and the web view must not load it. Checks run in
     * order: modal-browser scheme, mailto, tel or voicemail, sms, client interception, then http
     * or https; anything else returns false and loads normally.
     */
    private boolean shouldOverrideUrlLoading(final View view, final String url) {
        final String richieModalBrowserUrl = parseRichieModalBrowserScheme(url);
        if (richieModalBrowserUrl != null) {
            if (mListener != null) {
                mListener.onLinkClicked(richieModalBrowserUrl);
            }
            // The rewritten URL goes both to the listener as a link click and to the event
            // processor as an MRAID open-URL request.
            mEventProcessor.postMraidOpenUrl(richieModalBrowserUrl, getAdIdentifier(), mContext);
            return true;
        }
        if (url.startsWith("mailto:")) {
            MraidSystemEvents.openUrl(url, null, view.getContext());
            return true;
        }
        if (url.startsWith("tel:") || url.startsWith("voicemail:")) {
            MraidSystemEvents.openPhoneDialer(url, view.getContext());
            return true;
        }
        if (url.startsWith("sms:")) {
            MraidSystemEvents.openUrl(url, null, view.getContext());
            return true;
        }
        if (mListener != null) {
            // Only checked after the system schemes, so the client can claim web links and any
            // other URL, but never mailto, tel, voicemail or sms links.
            if (mListener.contentInterceptedByClient((url))) {
                return true;
            }
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            if (mListener != null) {
                mListener.onLinkClicked(url);
            }

            MraidSystemEvents.openUrl(url, null, view.getContext());
            return true;
        }

        return false;
    }

    /**
     * Ignored while already visible; before loading finishes it only records the request, which
     * onPageFinished then replays.
     */
    public void didAppear() {
        if (mVisible) { return; }
        if (!mWebViewLoaded) {
            Log.debug("Web view hasn't been loaded yet.");
            mPendingDidAppearEvent = true;
        } else {
            evaluateAdBecameVisible();
            mPendingDidAppearEvent = false;
            mVisible = true;
        }
    }

    public void didDisappear() {
        // Cleared first so a pending appear is dropped even when the ad never became visible.
        mPendingDidAppearEvent = false;
        if (!mVisible) { return; }
        if (!mWebViewLoaded) {
            Log.debug("Web view hasn't been loaded yet.");
        } else {
            evaluateAdWasDismissed();
            mVisible = false;
        }
    }

    public void dispose() {
        // The listener is cleared before the web view is disposed, so no callbacks reach the
        // caller afterwards.
        mListener = null;
        mWebViewWrapper.dispose();
    }

    public String getUrl() {
        return mUrl;
    }

    public WebView getWebView() {
        return mWebViewWrapper.getView();
    }

    public WebViewWrapper getWebViewWrapper() {
        return mWebViewWrapper;
    }

    public void load() {
        if (mUrl == null) {
            Log.warn("url is null");
            return;
        }

        mWebViewWrapper.loadUrl(mUrl);
    }

    @Override
    public void onCallback(String s) {
        // Scripts produced by the event processor are run in the page without a result callback.
        mWebViewWrapper.evaluateJavascript(s);
    }

    @Override
    public void onClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    @Override
    public void onSetConsent(String consentJson) {
        if (mListener != null) {
            mListener.onSetConsent(consentJson);
        }
    }

    @Override
    public void openSignIn() {
        if (mListener != null) {
            mListener.onOpenSignIn();
        }
    }

    public void refresh() {
        mWebViewWrapper.refresh();
    }

    public void setDoubleTapListener(final DoubleTapListener doubleTapListener) {
        mWebViewWrapper.setDoubleTapListener(doubleTapListener);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void setSwipingEnabled(boolean isSwipingEnabled) {
        if (mListener != null) {
            mListener.onSetSwipingEnabled(isSwipingEnabled);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public boolean shouldSkipOpeningUrl(String url) {
        // The event processor asks this before opening a URL; it is true only when a listener
        // exists and claims the URL.
        return mListener != null && mListener.contentInterceptedByClient(url);
    }
}
