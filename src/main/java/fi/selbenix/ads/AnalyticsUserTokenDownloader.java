/*
 * Fetches an analytics user token by POSTing to a configured URL and reads the "token" field from
 * the JSON reply. A flag lets only one request run at a time, and each result, whether success or
 * failure, is sent to a single listener set through setTokenListener().
 */
package fi.selbenix.ads;

import fi.selbenix.ads.interfaces.IAnalyticsUserTokenDownloader;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;

import java.net.URL;

import org.json.JSONObject;

class AnalyticsUserTokenDownloader implements IAnalyticsUserTokenDownloader {
    private final IUrlDownloadQueue mDownloadQueue;
    private final String mTokenUrl;
    /**
     * True while a request is queued or running; it is cleared on every exit path so later fetches
     * are not blocked.
     */
    private boolean mIsDownloading;
    /**
     * Single listener; setting a new one replaces the old. With none set, results are dropped
     * silently.
     */
    private TokenListener mTokenListener;

    public AnalyticsUserTokenDownloader(String tokenUrl,
                                        IUrlDownloadQueue downloadQueue) {
        mDownloadQueue = downloadQueue;
        mTokenUrl = tokenUrl;
    }

    @Override
    public void setTokenListener(TokenListener listener) {
        mTokenListener = listener;
    }

    @Override
    public void fetchUserToken() {
        // A call made while a request is in flight is ignored; it does not queue a second request
        // or a second callback.
        if (mIsDownloading) {
            return;
        }
        mIsDownloading = true;
        URL url = URLDownload.getUrlFromString(mTokenUrl);
        if (url == null) {
            Log.error("Invalid URL.");
            mIsDownloading = false;
            if (mTokenListener != null) {
                mTokenListener.onFailedTokenDownload();
            }
            return;
        }

        final URLDownload tokenRequest = mDownloadQueue.getUrlDownloadFactory().downloadToMemory(url);
        tokenRequest.setContentType("application/x-www-form-urlencoded");
        tokenRequest.setRequestMethod(URLDownload.RequestMethod.POST);
        tokenRequest.setListener(new URLDownload.Listener() {
            @Override
            public void onCompletion(URLDownload download, boolean succeeded, Exception error) {
                // The flag is cleared before the listener runs, so the listener may start a new
                // fetch.
                mIsDownloading = false;
                // Any non-null response body is parsed, whatever the success flag; only a missing
                // body counts as a failed download here.
                if (tokenRequest.getResponseAsUTF8String() != null) {
                    tokenDownloaded(tokenRequest.getResponseAsUTF8String());
                } else if (mTokenListener != null) {
                    mTokenListener.onFailedTokenDownload();
                }
            }
        });
        mDownloadQueue.queueDownload(tokenRequest);
    }

    private void tokenDownloaded(String result) {
        try {
            // A body that is not JSON, or has no string "token" field, throws and is reported as a
            // failed download.
            String token = new JSONObject(result).getString("token");
            Log.debug("Got user token.");
            if (mTokenListener != null) {
                mTokenListener.onReceivedToken(token);
            }
        }
        catch (Exception e) {
            Log.warn(e.toString());
            if (mTokenListener != null) {
                mTokenListener.onFailedTokenDownload();
            }
        }
    }
}
