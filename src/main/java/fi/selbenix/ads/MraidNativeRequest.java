/*
 * Carries out HTTP requests described by JSON (a URL plus optional method, body and headers)
 * through the shared download queue, then passes the outcome to a callback as a JSON string.
 * Success yields {"response":{"status":...,"body":...}}; failure or a bad URL yields
 * {"error":"network error"}.
 */
package fi.selbenix.ads;

import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MraidNativeRequest {

    private final IUrlDownloadQueue mDownloadQueue;

    public MraidNativeRequest(IUrlDownloadQueue downloadQueue) {
        mDownloadQueue = downloadQueue;
    }

    /**
     * Create response
     * @param statusCode int status code
     * @param body String body text
     * @param success boolean
     * @return String
     */
    public static String createResponse(int statusCode, String body, boolean success) {
        return wrapResponse(success, statusCode, body);
    }

    /**
     * Wrap response into JSON string.
     */
    private static String wrapResponse(boolean success, int statusCode, String body) {
        // When success is true, the HTTP status code, whatever it is, goes into the "response"
        // object; only a transport failure gives the "network error" shape.
        if (success) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("status", statusCode);
                // With org.json, putting a null body removes the key, so an empty response has no
                // "body" field.
                responseObject.put("body", body);

                JSONObject object = new JSONObject();
                object.put("response", responseObject);

                return object.toString();
            } catch (JSONException e) {
                Log.error(e);
            }

            // This fallback runs only if building the normal response threw; null is returned only
            // when even this fails.
            try {
                JSONObject object = new JSONObject();
                object.put("error", "could not create response json");

                return object.toString();
            } catch (JSONException e) {
                Log.error(e);
            }

            return null;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("error", "network error");

            return object.toString();
        } catch (JSONException e) {
            Log.error(e);
        }

        return null;
    }

    /**
     * Download data from URL to memory.
     * @param jsonData JSONObject
     * @param completion Callback wrapper
     */
    public void handleNativeRequest(JSONObject jsonData, final Callback completion) {
        String url = jsonData.optString("url");

        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Log.error(e);
            // A malformed or missing "url" is answered at once with the error shape, and nothing
            // is queued.
            completion.onCompletion(createResponse(0, null, false));
            return;
        }

        final URLDownload download = mDownloadQueue.getUrlDownloadFactory().downloadToMemory(u);

        // Missing or non-object "options" becomes an empty object, so the lookups below give their
        // defaults.
        final JSONObject options = jsonData.optJSONObject("options") != null ? jsonData.optJSONObject("options") : new JSONObject();

        String method = options.optString("method");

        if (method != null) {
            // Only GET, POST and DELETE are recognised; any other value leaves the download's
            // default method.
            switch (method) {
                case "GET":
                    download.setRequestMethod(URLDownload.RequestMethod.GET);
                    break;
                case "POST":
                    download.setRequestMethod(URLDownload.RequestMethod.POST);
                    break;
                case "DELETE":
                    download.setRequestMethod(URLDownload.RequestMethod.DELETE);
                    break;
            }
        }

        String body = options.optString("body");

        if (body != null) {
            // The body is encoded with the platform default charset.
            download.setBytesToUpload(body.getBytes());
        }

        JSONObject headers = options.optJSONObject("headers");

        if (headers != null) {
            Iterator<String> keys = headers.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Each header value is read as a string, so numbers or booleans are sent in their
                // text form.
                download.setRequestHeader(key, headers.optString(key));
            }
        }

        download.setListener(new URLDownload.Listener() {
            @Override
            public void onCompletion(URLDownload download, boolean succeeded, Exception error) {
                // Status, the body decoded as UTF-8 and the success flag are wrapped exactly as
                // createResponse describes.
                String response = createResponse(download.getHttpStatusCode(), download.getResponseAsUTF8String(), succeeded);
                completion.onCompletion(response);
            }
        });

        mDownloadQueue.queueDownload(download);
    }

    public interface Callback {
        void onCompletion(String data);
    }
}
