/*
 * The Richie ad SDK's MRAID event processor (fi.selbenix.ads.RichieMraidEventProcessor), not in the
 * sources: what an ad's page (or its AdView) posts is handled here: analytics events go to the uploader
 * under the ad's id, links open, the page's stored parameters are kept in the key-value store, native
 * HTTP requests are run and answered through the callback handler, and close, consent, sign-in and
 * swiping requests go to the hosting view.
 */
package fi.selbenix.ads;

import android.content.Context;
import android.widget.Toast;

import fi.selbenix.common.KeyValueStore;
import fi.selbenix.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RichieMraidEventProcessor {
    public interface CallbackHandler {
        void onCallback(String javascript);
    }

    public interface UrlInterceptor {
        boolean shouldSkipOpeningUrl(String url);
    }

    public interface AppEvents {
        void onClose();
        void onSetConsent(String consentJson);
        void openSignIn();
        void setSwipingEnabled(boolean isSwipingEnabled);
    }

    public static class ToastPresenter {
        private final Context mContext;

        public ToastPresenter(Context context) {
            mContext = context;
        }

        public void show(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private final AnalyticsUploader mAnalyticsUploader;
    private final KeyValueStore mKeyValueStore;
    private final MraidNativeRequest mNativeRequest;
    private CallbackHandler mCallbackHandler;
    private UrlInterceptor mUrlInterceptor;
    private AppEvents mAppEvents;
    private ToastPresenter mToastPresenter;

    public RichieMraidEventProcessor(AnalyticsUploader analyticsUploader, KeyValueStore keyValueStore,
                                     MraidNativeRequest nativeRequest) {
        mAnalyticsUploader = analyticsUploader;
        mKeyValueStore = keyValueStore;
        mNativeRequest = nativeRequest;
    }

    public void setCallbackHandler(CallbackHandler callbackHandler) {
        mCallbackHandler = callbackHandler;
    }

    public void setUrlInterceptor(UrlInterceptor urlInterceptor) {
        mUrlInterceptor = urlInterceptor;
    }

    public void setAppEvents(AppEvents appEvents) {
        mAppEvents = appEvents;
    }

    public void setToastPresenter(ToastPresenter toastPresenter) {
        mToastPresenter = toastPresenter;
    }

    /** Opens a link the ad asked for, unless its host takes it, and records the click. */
    public void postMraidOpenUrl(String url, String adIdentifier, Context context) {
        if (mUrlInterceptor != null && mUrlInterceptor.shouldSkipOpeningUrl(url)) {
            return;
        }
        addEvent("openUrl", adIdentifier, new JSONObject(), "url", url);
        MraidSystemEvents.openUrl(url, null, context);
    }

    /** One message of an ad's page: [event] names it, [data] is its JSON, [callbackId] the page's answer slot. */
    public void handleEventMessage(String event, String data, String callbackId, String adIdentifier, Context context) {
        JSONObject json;
        try {
            json = (data == null || data.isEmpty()) ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            Log.error("Bad event data for " + event, e);
            return;
        }
        switch (event) {
            case "richie.analyticsevent":
                addEvent(json.optString("notificationType", "event"), adIdentifier, json, null, null);
                break;
            case "richie.openurl":
                postMraidOpenUrl(json.optString("url"), adIdentifier, context);
                break;
            case "richie.setparameter":
                if (mKeyValueStore != null) mKeyValueStore.set(json.optString("key"), json.optString("value", null));
                break;
            case "richie.getparameter":
                answer(callbackId, mKeyValueStore != null ? JSONObject.quote(String.valueOf(mKeyValueStore.get(json.optString("key")))) : "null");
                break;
            case "richie.nativerequest":
                mNativeRequest.handleNativeRequest(json, response -> answer(callbackId, response));
                break;
            case "richie.toast":
                if (mToastPresenter != null) mToastPresenter.show(json.optString("message"));
                break;
            case "richie.close":
                if (mAppEvents != null) mAppEvents.onClose();
                break;
            case "richie.setconsent":
                if (mAppEvents != null) mAppEvents.onSetConsent(data);
                break;
            case "richie.opensignin":
                if (mAppEvents != null) mAppEvents.openSignIn();
                break;
            case "richie.setswipingenabled":
                if (mAppEvents != null) mAppEvents.setSwipingEnabled(json.optBoolean("enabled", true));
                break;
            default:
                Log.debug("Unhandled ad event: " + event);
        }
    }

    private void answer(String callbackId, String value) {
        if (callbackId != null && mCallbackHandler != null) {
            mCallbackHandler.onCallback("richie.sdk.callback(" + JSONObject.quote(callbackId) + "," + value + ")");
        }
    }

    private void addEvent(String name, String adIdentifier, JSONObject parameters, String key, String value) {
        if (mAnalyticsUploader == null) {
            return;
        }
        try {
            parameters.put("adID", adIdentifier);
            if (key != null) parameters.put(key, value);
            JSONObject event = new JSONObject()
                    .put("name", new JSONArray().put("usage").put("ad").put(name))
                    .put("parameters", parameters);
            mAnalyticsUploader.addAnalyticsEvent(Event.createEventWithCurrentTimestamp(event));
        } catch (JSONException e) {
            Log.error("Cannot create event", e);
        }
    }
}
