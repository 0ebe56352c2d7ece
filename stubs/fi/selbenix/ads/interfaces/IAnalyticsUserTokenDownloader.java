/*
 * The Richie ad SDK's analytics token source (fi.selbenix.ads.interfaces.IAnalyticsUserTokenDownloader),
 * not in the sources: fetches the user token the analytics events are sent under and tells one
 * listener the result (implemented by AnalyticsUserTokenDownloader).
 */
package fi.selbenix.ads.interfaces;

public interface IAnalyticsUserTokenDownloader {
    interface TokenListener {
        void onReceivedToken(String userToken);
        void onFailedTokenDownload();
    }

    void setTokenListener(TokenListener listener);

    void fetchUserToken();
}
