package fi.selbenix.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import fi.selbenix.common.ApplicationLifecycle;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.utils.LegacyAsyncTask;
import fi.selbenix.common.webview.WebViewWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdView
 *
 * Interface for ad rendering and sdk to ad communication.
 *
 * To support multiple ad formats properly, the AdView automatically
 * infers ad type and renders the ad in a view that is the best fit.
 *
 * MRAID-ads are rendered in a WebView, and Native Ads in a better
 * customisable custom view.
 *
 * Usage:
 *
 * 1) Create an AdView, either by inflating a layout file or programmatically:
 *
 *  View view = layoutInflater.inflate(R.layout.ad_view, null);
 *  AdView adView = view.findViewById(R.id.ad_view);
 *
 *  or
 *
 *  View view = new AdView(Context, null);
 *
 *  2) To load the ad, configure().
 *
 *  configure(Ad, Listener)
 *  or
 *  configure(Ad, Listener, InternalListener)
 *
 *  InternalListener is used for SDK purposes and should not exposed for
 *  outside use. This listener also out passes webview consolemessages
 *  and webview event messages sent by the MRAID ad.
 *
 *  3) Once the AdView gets added to the window view hierarchy, the ad
 *  can be notified that it's actually on. This can be achieved e.g. by calling
 *  the methods in AdView from Android View callbacks:
 *
 *  @Override
 *  public void onAttatchedToWindow() {
 *    didAppear();
 *  }
 *
 *  @Override
 *  public void onDetachedFromWindow() {
 *    didDisappear();
 *  }
 *
 *  4) Lastly, AdView has to be disposed of to clean up, else an exception
 *  is thrown.
 *
 */
public final class AdView extends LinearLayout {

    /**
     * Name of the native ad config file, looked up inside the ad's own directory (Ad.getDir()). If
     * it is absent or invalid, the ad is rendered as MRAID.
     */
    private static final String AD_CONFIG_FILE_NAME = "richiead-index.json";
    /**
     * Highest native config featureLevel this view understands. A config with level 0 or above
     * this value is rejected and the ad falls back to MRAID.
     */
    private static final int AD_CONFIG_FEATURE_LEVEL = 1;

    private final List<Runnable> mViewDidAppearCallbacks = new ArrayList<>();
    private final List<Runnable> mViewDidDisappearCallbacks = new ArrayList<>();
    private final List<Runnable> mViewDidNotAppearCallbacks = new ArrayList<>();

    private @Nullable ActivityLifecycleNotifier mActivityLifecycleNotifier;
    private @Nullable RichieMraidEventProcessor mEventProcessor;
    private @Nullable AdManagerInternal mAdManager;
    private @Nullable ApplicationLifecycle mApplicationLifecycle;
    private @Nullable MraidWebViewWrapper mMraidWebViewWrapper;
    private @Nullable NativeView mNativeView;
    private @Nullable Listener mListener;
    private @Nullable InternalListener mInternalListener;
    private @Nullable View mContentView;     /** points to the native or mraid view that has been added as a subview */
    private @Nullable Ad mAd;
    private @Nullable Date mAdImpressionStart;

    private boolean mDisposed;
    private boolean mAdViewLoaded;
    private boolean mAdViewLoadFailed;
    private boolean mAdViewShown;
    private boolean mIsTouchInterceptionEnabled;
    private boolean mAdViewVisible;
    private boolean mAdViewVisibleButInBackground;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Configure the ad view
     * @param ad A preloaded ad, ready to be displayed.
     * @param listener A listener that listens to ad events.
     */
    public void configure(Ad ad, Listener listener) {
        configure(ad, listener, null);
    }

    /**
     * Configure the ad view, use this for registering
     * the ad with its slot
     * @param ad A preloaded ad, ready to be displayed.
     * @param listener A listener that listens to ad events.
     */
    public void configure(SlotAdFlight ad, Listener listener) {
        boolean alreadyConfigured = mAd != null;
        configure(ad.getAd(), listener, null);
        // The three-argument configure only sets mAdManager when the view is neither disposed nor
        // already configured. An already configured view keeps its ad and is not registered. On a
        // disposed view this assertion is what catches the missing manager before the slot
        // registration.
        if (alreadyConfigured) {
            return;
        }
        Assertions.assertTrue(mAdManager != null);
        mAdManager.registerAdViewWithSlotAd(this, ad);
    }

    /**
     * Configure the ad view, this should not be used for production
     * use, is purely for internal SDK use.
     *
     * @param ad A preloaded ad, ready to be displayed.
     * @param listener A listener that listens to ad events.
     * @param internalListener A internal listener that listens to console messages and event messages
     *                         sent by the ad.
     */
    public void configure(Ad ad, Listener listener, @Nullable InternalListener internalListener) {
        // One ad per view: a second configure call, or any call after dispose, only logs and
        // changes no state.
        if (mDisposed) {
            Log.error("Ad view has been disposed.");
        } else if (mAd != null) {
            Log.error("An ad view is currently not reusable, please create a new one.");
        } else {
            // Both lifecycle helpers are null unless the context is an Activity, so a view built
            // on a plain Context gets no automatic dispose and no background/foreground handling.
            mActivityLifecycleNotifier = createActivityLifecycleNotifier(getContext());
            mApplicationLifecycle = createApplicationLifecycle(getContext());
            mAdManager = ad.getAdManagerInternal();
            mAd = ad;
            mListener = listener;
            mInternalListener = internalListener;
            mEventProcessor = mAdManager.getEventProcessor();
            // Loading is asynchronous; the content view and the onAdLoaded callback arrive later
            // on the manager's executor.
            loadAdView(mAdManager, mAd, mEventProcessor);
        }
    }

    /**
     * Listener interface to be used by app developers.
     */
    public interface Listener {
        void onAdLoaded(Ad ad);
    }

    /**
     * Interface to be used by our internal applications and the SDK only.
     */
    public interface InternalListener {
        void onConsoleMessage(String message);
        void onEventReceived(String eventData, String event);
        void onLinkClicked(String url);
    }

    /**
     * Add a callback which gets called when the ad view appears.
     */
    public void addViewDidAppearCallback(Runnable callback) {
        mViewDidAppearCallbacks.add(callback);
    }

    /**
     * Add a callback which gets called when the ad view disappears.
     */
    public void addViewDidDisappearCallback(Runnable callback) {
        mViewDidDisappearCallbacks.add(callback);
    }

    /**
     * Add a callback which gets called if the webview was disposed
     * before it ever got visible.
     */
    public void addViewDidNotAppearCallback(Runnable callback) {
        mViewDidNotAppearCallbacks.add(callback);
    }

    /**
     * Let the ad view know that it has appeared on the screen.
     * E.g. this should be called, and only be called, e.g. from
     * onAttachedToWindow().
     */
    public void didAppear() {
        Log.debug("");
        if (mDisposed) {
            Log.error("Ad view has been disposed.");
        } else if (mAdViewVisible) {
            Log.debug("Ad view has already been marked visible.");
        } else if (mAd == null) {
            Log.error("AdView has not been configured.");
        } else {

            // Only the MRAID wrapper is told; a native view receives no appear notification here.
            if (mMraidWebViewWrapper != null) {
                mMraidWebViewWrapper.didAppear();
            }
            // Always start a new Impression
            // duration calculations with current time
            mAdImpressionStart = new Date();
            mAdViewVisible = true;
            // mAdViewShown stays true for good, so the did-not-appear callbacks in dispose() run
            // only if the view never appeared.
            mAdViewShown = true;

            for (Runnable callback: mViewDidAppearCallbacks) {
                callback.run();
            }
        }
    }

    /**
     * Let the ad view know that it has disappeared from the screen.
     * E.g. this should be called, and only be called, e.g. from
     * onDetachedFromWindow().
     */
    public void didDisappear() {
        Log.debug("");
        if (mDisposed) {
            Log.error("Ad view has been disposed.");
        } else if (!mAdViewVisible) {
            Log.debug("Ad view is not visible.");
        } else if (mAd == null) {
            Log.error("AdView has not been configured.");
        } else {

            if (mMraidWebViewWrapper != null) {
                mMraidWebViewWrapper.didDisappear();
            }
            // The impression is posted before mAdViewVisible is cleared; postImpression itself may
            // skip posting or post an error instead.
            postImpression(mAd.getIdentifier());
            mAdViewVisible = false;

            for (Runnable callback: mViewDidDisappearCallbacks) {
                callback.run();
            }

        }
    }

    /**
     * Dispose the ad view.
     * This MUST be called to clean up resources, else an exception will be thrown
     * during finalize.
     *
     * Usually this is done by the application lifecycle component:
     *
     * protected void onDestroy() {
     *   mAdview.dispose();
     * }
     */
    public void dispose() {
        Log.debug("");
        if (mDisposed) {
            Log.error("Ad view has been disposed.");
        } else if (mAd == null) {
            Log.error("AdView has not been configured.");
        } else {
            // These run before the views are torn down and before the callback lists are cleared
            // below.
            if (!mAdViewShown) {
                for (Runnable callback: mViewDidNotAppearCallbacks) {
                    callback.run();
                }
            }

            if (mMraidWebViewWrapper != null) {
                mMraidWebViewWrapper.dispose();
                mMraidWebViewWrapper = null;
            }
            if (mNativeView != null) {
                mNativeView.dispose();
                mNativeView = null;
            }
            if (mActivityLifecycleNotifier != null) {
                mActivityLifecycleNotifier.stopListeningForActivityLifecycleCallbacks();
                mActivityLifecycleNotifier = null;
            }
            if (mApplicationLifecycle != null) {
                mApplicationLifecycle.stopListeningForApplicationLifecycleCallbacks();
                mApplicationLifecycle = null;
            }
            mEventProcessor = null;
            mAdManager = null;
            mListener = null;
            mAd = null;

            mViewDidAppearCallbacks.clear();
            mViewDidDisappearCallbacks.clear();
            mViewDidNotAppearCallbacks.clear();

            // Set last; the pending async steps in loadAdView and copyMraidAndStartLoading check
            // this flag and then skip creating or loading views.
            mDisposed = true;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (!mDisposed) {
                // Throwing from finalize never reaches the caller; it surfaces a view that was
                // dropped without dispose().
                throw new IllegalStateException("Ad view has not been disposed properly!");
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * For internal use only
     */
    @Nullable
    public WebViewWrapper getWebViewWrapper() {
        if (mMraidWebViewWrapper != null) {
            return mMraidWebViewWrapper.getWebViewWrapper();
        }
        return null;
    }

    /**
     * Return digital post touch interception status.
     * Read more from webview side!
     */
    public boolean isTouchInterceptionEnabled() {
        return mIsTouchInterceptionEnabled;
    }

    /**
     * Set digital post touch interception status.
     * Read more from webview side!
     *
     * @param touchInterceptionEnabled Set digital post touch interception status.
     */
    public void setTouchInterceptionEnabled(boolean touchInterceptionEnabled) {
        mIsTouchInterceptionEnabled = touchInterceptionEnabled;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Covers detaching without a didDisappear call: the impression is still posted once and
        // the view marked not visible. The MRAID wrapper is not told here, and the disappear
        // callbacks do not run.
        if (!mDisposed) {
            if (mAd == null) {
                Log.error("AdView has not been configured.");
            } else if (mAdViewVisible) {
                postImpression(mAd.getIdentifier());
                mAdViewVisible = false;
            }
        }
    }

    /**
     * Loads the native ad config in the background, then creates
     * either a native view or an MRAID web view for the ad.
     */
    private void loadAdView(AdManagerInternal adManager, Ad ad,
                                   RichieMraidEventProcessor eventProcessor) {

        LegacyAsyncTask.asyncTask(() -> {
            // Checked on the background thread so a view disposed before loading starts never
            // reads the config file.
            if (mDisposed) {
                return null;
            }
            Log.verbose("Loading native ad config from disk.");
            return loadNativeAdConfig(ad);
        }, (value) -> {
            JSONObject jsonObject = (JSONObject)value;
            // Checked again on completion because dispose() may have run while the file was being
            // read.
            if (mDisposed) {
                return null;
            }

            final int adType;

            // A missing file yields null and goes to MRAID silently. A file that exists but fails
            // validation also goes to MRAID, with an error logged.
            if (jsonObject != null && isNativeAdConfigValid(jsonObject)) {
                adType = Ad.NATIVE_AD;
            } else {
                if (jsonObject != null) {
                    Log.error("Native ad expected but could not load config! Falling back to MRAID ad.");
                }
                adType = Ad.MRAID_AD;
            }

            switch (adType) {
                // Unreachable with the branches above, since adType is only ever NATIVE_AD or
                // MRAID_AD; kept as a guard.
                default:
                case Ad.UNKNOWN_AD:
                    Log.error("Ad type should be mraid or native.");
                    break;
                case Ad.MRAID_AD:
                    Log.verbose("Loading MRAID ad.");
                    createMraidWebView(ad, eventProcessor, adManager);
                    setBackgroundColor(Color.WHITE);
                    break;
                case Ad.NATIVE_AD:
                    Log.verbose("Loading native ad.");
                    createNativeView(jsonObject, adManager.getExecutor(), ad);
                    setBackgroundColor(Color.BLACK);
                    break;
            }

            // The content view is added after the parent may already have been laid out, so it is
            // measured and laid out at the parent's current size right away instead of waiting for
            // the next layout pass.
            if (mContentView != null) {
                mContentView.setBackgroundColor(Color.TRANSPARENT);
                // Force layout
                mContentView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                mContentView.layout(0, 0, getWidth(), getHeight());
            }

            return null;
        }, adManager.getExecutor());
    }

    private void createNativeView(JSONObject jsonObject, Executor executor, Ad ad) {
        NativeView.Listener nativeViewListener = new NativeView.Listener() {
            @Override
            public void onLinkClicked(String url) {
                AdView.this.onNativeViewLinkClicked(url);
            }
        };

        mNativeView = new NativeView(getContext(), ad, jsonObject, nativeViewListener, executor, mIsTouchInterceptionEnabled);
        mNativeView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mNativeView);
        mContentView = mNativeView;

        // A native ad counts as loaded as soon as its view exists; onAdLoaded fires at most once,
        // because mAdViewLoaded guards it.
        if (!mAdViewLoaded && mListener != null) {
            mListener.onAdLoaded(mAd);
        }
        mAdViewLoaded = true;
    }

    private void createMraidWebView(Ad ad, @Nullable RichieMraidEventProcessor eventProcessor,
                                   AdManagerInternal adManager) {
        mMraidWebViewWrapper = createMraidWebView(ad, eventProcessor);

        addView(mMraidWebViewWrapper.getWebView());
        mContentView = mMraidWebViewWrapper.getWebView();
        // The web view is attached first, but it only starts loading after the MRAID files have
        // been copied in the background.
        copyMraidAndStartLoading(ad, adManager, mMraidWebViewWrapper);
    }

    private MraidWebViewWrapper createMraidWebView(Ad ad, @Nullable RichieMraidEventProcessor eventProcessor) {
        MraidWebViewWrapper mraidWebViewWrapper = new MraidWebViewWrapper(getContext(), eventProcessor, ad, false);
        mraidWebViewWrapper.getWebView().setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mraidWebViewWrapper.setListener(new MraidWebViewWrapper.Listener() {
            @Override
            public void onEventReceived(String eventData, String event) {
                Log.debug(eventData + ", " + event);
                if (mInternalListener != null) {
                    mInternalListener.onEventReceived(eventData, event);
                }
            }

            @Override
            public void onSetSwipingEnabled(boolean enabled) {}

            @Override
            public void onLinkClicked(String url) {
                if (mInternalListener != null) {
                    mInternalListener.onLinkClicked(url);
                }
            }

            @Override
            public void onSetConsent(String consent) {}

            @Override
            public void onPageCommitVisible(WebView view, String url) {}

            @Override
            public void onProgressChanged(WebView view, int progress) {}

            @Override
            public void onWebViewLoaded(boolean firstTimeLoad) {
                Log.debug("");
                if (mDisposed) {
                    return;
                }

                // A first-time load resets the flag so that onAdLoaded and the delayed didAppear
                // below still happen even if an earlier load set it.
                if (firstTimeLoad) {
                    mAdViewLoaded = false;
                }
                // didAppear() may have run before the page was ready; replaying it here makes sure
                // the ad still gets its appear notification.
                if (mAdViewVisible && !mAdViewLoaded) {
                    // The view was marked visible before the ad finished loading
                    mraidWebViewWrapper.didAppear();
                }
                if (!mAdViewLoaded && mListener != null) {
                    mListener.onAdLoaded(mAd);
                }
                mAdViewLoaded = true;
            }

            @Override
            public void onOpenSignIn() {

            }

            @Override
            public void onConsoleMessage(String message) {
                if (mInternalListener != null) {
                    mInternalListener.onConsoleMessage(message);
                }
            }

            @Override
            public void onShowCustomView(WebView view, View customView, WebChromeClient.CustomViewCallback callback) {}

            @Override
            public void onHideCustomView(WebView view) {}

            @Override
            public void onWebViewLoadFailed(int errorCode, String description, String failingUrl) {
                Log.debug("");
                // Only recorded; the next impression report becomes an "ad_load_failed" error
                // event instead.
                mAdViewLoadFailed = true;
            }

            @Override
            public void onClose() {}

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return null;
            }

            @Override
            public boolean skipOverrideUrlLoading(View view, String url) {
                return false;
            }

            @Override
            public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public boolean contentInterceptedByClient(String url) {
                return false;
            }
        });

        // Only sets the URL; loading is triggered later by copyMraidAndStartLoading.
        mraidWebViewWrapper.setUrl(ad.getLocalIndexURL());
        return mraidWebViewWrapper;
    }

    private void onNativeViewLinkClicked(String url) {
        if (mEventProcessor != null && mAd != null) {
            mEventProcessor.postMraidOpenUrl(url, mAd.getIdentifier(), getContext());
        }
    }

    private void copyMraidAndStartLoading(Ad ad, AdManagerInternal adManager,
                                          MraidWebViewWrapper mraidWebViewWrapper) {
        LegacyAsyncTask.voidAsyncTask(() -> {
            // Runs on the background thread; the copy must finish before load(), or the local
            // index URL would point at files that are not yet in place.
            adManager.copyMraid(ad.getIdentifier(), ad.getContainerDir());
            return null;
        }, () -> {
            if (mDisposed) {
                return null;
            }

            Log.debug("URL: " + ad.getLocalIndexURL());
            mraidWebViewWrapper.load();
            return null;
        }, adManager.getExecutor());
    }

    private static boolean isNativeAdConfigValid(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.error("Missing native ad config.");
            return false;
        }

        try {
            int featureLevel = jsonObject.getInt("featureLevel");
            // A missing key throws JSONException and is handled below; negative levels pass this
            // check.
            if (featureLevel == 0 || featureLevel > AD_CONFIG_FEATURE_LEVEL) {
                Log.error("Native ad feature level " + featureLevel + " not supported");
                return false;
            }

            if (!jsonObject.has("layers")) {
                Log.error("Native ad layers config is missing.");
                return false;
            }
        } catch (JSONException e) {
            Log.error("Bad native ad config.");
            return false;
        }

        return true;
    }

    private static JSONObject loadNativeAdConfig(Ad ad) {
        return Helpers.loadJsonObject(new File(ad.getDir(), AD_CONFIG_FILE_NAME));
    }

    private ActivityLifecycleNotifier createActivityLifecycleNotifier(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;

            return new ActivityLifecycleNotifier(activity) {
                @Override
                public void onActivityDestroyed() {
                    if (!mDisposed) {
                        Log.error("Owning activity destroyed, but AdView has not been disposed. Disposing.");
                        dispose();
                    }
                }
            };
        } else {
            return null;
        }
    }

    private ApplicationLifecycle createApplicationLifecycle(Context context) {
        if (context instanceof Activity) {
            return new ApplicationLifecycle(new ApplicationLifecycle.Callbacks() {
                @Override
                public void onAppToForeground() {
                    // Re-appears only if it was going to background that hid the view, not a
                    // detach or an explicit didDisappear.
                    if (mAdViewVisibleButInBackground) {
                        didAppear();
                    }

                    mAdViewVisibleButInBackground = false;
                }

                @Override
                public void onAppToBackground() {
                    if (mAdViewVisible) {
                        // didDisappear clears mAdViewVisible, so the flag below records that the
                        // view must be shown again on foreground.
                        didDisappear();

                        mAdViewVisibleButInBackground = true;
                    }
                }
            });
        } else {
            return null;
        }
    }

    private String getImpressionDurationAsString() {
        // Milliseconds divided by 1000.0 gives seconds with a fraction, for example 1500 ms gives
        // "1.5"; "0" when no impression has started.
        return mAdImpressionStart != null ? String.valueOf((new Date().getTime() - mAdImpressionStart.getTime()) / 1000.0) : "0";
    }

    private void postError() {
        if (mAdManager == null || mAd == null) {
            Log.error("AdView has not been configured.");
            return;
        }
        try {
            JSONArray failure = new JSONArray().put("ad_load_failed");

            JSONObject params = new JSONObject();
            params.put("duration", getImpressionDurationAsString());
            params.put("adID", mAd.getIdentifier());

            mAdManager.addErrorAnalyticsEvent(failure, params);
        } catch (JSONException e) {
            Log.error(e);
        }
    }

    private void postImpression(final String adIdentifier) {
        Log.debug("");

        // Guards against a detach or disappear that happens without a prior didAppear.
        if (mAdImpressionStart == null) {
            Log.warn("didAppear hasn't been called!");
            return;
        }

        // Covers a view shown and hidden before the content finished loading; no impression and no
        // error are posted then.
        if (!mAdViewLoaded) {
            Log.debug("Ad hasn't been loaded yet. Has configure() been called?");
            return;
        }

        if (mAdViewLoadFailed) {
            Log.debug("Loading the ad view has failed, not posting impression.");
            postError();
            return;
        }

        if (mEventProcessor == null) {
            Log.error("AdView has not been configured.");
            return;
        }

        // duration is inserted unquoted as a number, for example
        // {"notificationType":"impression","duration":3.2}.
        String jsonData = "{\"notificationType\":\"impression\",\"duration\":" + getImpressionDurationAsString() + "}";
        mEventProcessor.handleEventMessage("richie.analyticsevent", jsonData, null, adIdentifier, getContext());
    }
}
