/*
 * Loads a batch of ads into one container directory through an AdManager and reports each ad's
 * result, total byte progress and completion to a Listener. Calls must come in order:
 * prepareForLoadingAds, queueAd for each ad, setListener, then startLoading on the main thread.
 * startLoading registers a persistent AdManager listener that moves each queued AdState through
 * its states. Once every ad is LOADED or FAILED, it sends a last progress report and onFinished.
 * cancel and invalidate both detach that listener; only cancel also deletes ads the AdManager is
 * still loading.
 */
package fi.selbenix.maggio.reader.loading;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class AdLoader {
    private final AdManager mAdManager;
    /**
     * Keyed by ad identifier; as a HashMap it iterates in no fixed order, and that order is the
     * order of the onAdLoaded calls for ads that are already loaded.
     */
    private final HashMap<String, AdState> mAdStates = new HashMap<>();

    /**
     * Set by startLoading and cleared only by cancel; while set, it blocks prepareForLoadingAds,
     * queueAd and a second startLoading.
     */
    private boolean mIsLoading;
    private boolean mCancelled;
    private File mContainerDir;
    private Listener mListener;
    private AdManager.PersistentListener mPersistentListener;

    public AdLoader(AdManager adManager) {
        mAdManager = adManager;
    }

    /**
     * The listener is cleared first so that no more callbacks arrive. Only ads the AdManager
     * reports as still loading in this directory are deleted, and loaded ones are kept. mAdStates
     * is not cleared, so a later prepareForLoadingAds throws if any ad was queued.
     */
    public void cancel() {
        Assertions.assertMainThread();
        mIsLoading = false;
        mCancelled = true;
        mListener = null;
        mAdManager.removePersistentListener(mPersistentListener);
        mPersistentListener = null;
        for (AdState adState : mAdStates.values()) {
            if (mAdManager.isLoadingAd(adState.getIdentifier(), mContainerDir)) {
                mAdManager.deleteAd(adState.getIdentifier(), mContainerDir);
            }
        }
    }


    /**
     * Detaches from the AdManager without deleting anything and without clearing mIsLoading, so
     * downloads the AdManager has started are left running.
     */
    public void invalidate() {
        mCancelled = true;
        mListener = null;
        mAdManager.removePersistentListener(mPersistentListener);
        mPersistentListener = null;
    }

    public void prepareForLoadingAds(File containerDir) {
        if (containerDir == null) {
            throw new IllegalArgumentException("containerDir must not be null");
        }

        if (!containerDir.exists()) {
            throw new IllegalArgumentException("containerDir must exist");
        }

        if (mIsLoading) {
            throw new IllegalStateException("Is already loading");
        }
        // Any ad already queued makes a second prepare throw, so each loader is used for one
        // batch.
        if (mAdStates.size() > 0) {
            throw new IllegalStateException("Loading already prepared");
        }
        mContainerDir = containerDir;
    }

    /**
     * Ads can only be added before startLoading, and a repeated identifier throws. An ad starts as
     * UNKNOWN with 0 bytes downloaded. An expectedSize of 0 or less counts as unknown and may be
     * filled in later from onDownloadProgress.
     */
    public void queueAd(String identifier, URL url, long expectedSize) {
        if (mIsLoading) {
            throw new IllegalStateException("Is already loading, can't add ads");
        }

        AdState existing = mAdStates.get(identifier);
        if (existing != null) {
            throw new IllegalStateException("Already queued ad with identifier");
        }

        AdState adInfo = new AdState();
        adInfo.setIdentifier(identifier);
        adInfo.setPackageURL(url);
        adInfo.setDownloadedBytes(0);
        adInfo.setExpectedSize(expectedSize);
        adInfo.setState(AdState.State.UNKNOWN);

        mAdStates.put(identifier, adInfo);
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    public void startLoading() {
        Assertions.assertMainThread();
        if (mIsLoading) {
            throw new IllegalStateException("Is already loading");
        }

        // A listener is required, because completion may be reported before this method returns.
        if (mListener == null) {
            throw new IllegalStateException("Listener must not be null");
        }

        mIsLoading = true;

        // Each callback ignores events for other container directories and for identifiers not
        // queued here.
        mPersistentListener = new AdManager.PersistentListener() {
            @Override
            public void onDownloadProgress(String identifier, File containerDir, long downloadedBytes, long expectedBytes) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.debug("onDownloadProgress " + identifier + ": " + downloadedBytes + "/" + expectedBytes);
                        info.setDownloadedBytes(downloadedBytes);
                        if (expectedBytes > 0 && info.getExpectedSize() <= 0) {
                            // Fallback in case the expected size was not known when queued.
                            info.setExpectedSize(expectedBytes);
                        }
                        // Progress is only sent once no queued ad is still UNKNOWN.
                        postOnDownloadProgressIfAllAdStatesAreKnown(AdLoader.this);
                    }
                }
            }

            @Override
            public void onLoadStarted(String identifier, File containerDir) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.info("onLoadStarted " + identifier + ", expected size " + info.getExpectedSize() / 1024 + " kB");
                        info.setState(AdState.State.WAITING_DOWNLOAD_START);
                    }
                }
            }

            @Override
            public void onLocalCopyStarted(String identifier, File containerDir) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.debug("onLocalCopyStarted " + identifier);
                        info.setState(AdState.State.LOCAL_COPYING);
                    }
                }
            }

            @Override
            public void onDownloadStarted(String identifier, File containerDir) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.debug("onDownloadStarted " + identifier);
                        info.setState(AdState.State.DOWNLOADING);
                    }
                }
            }

            @Override
            public void onLoaded(String identifier, File containerDir) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.info("onLoaded " + identifier);
                        info.setState(AdState.State.LOADED);

                        // Setting downloaded bytes to the expected size lets this ad count as
                        // complete in the total progress.
                        if (info.getExpectedSize() > 0) {
                            // A loaded ad counts as fully downloaded.
                            info.setDownloadedBytes(info.getExpectedSize());
                        }

                        postOnAdLoaded(AdLoader.this, identifier);
                        // Each LOADED or FAILED result triggers a completion check, and the last
                        // ad to finish makes it succeed.
                        triggerCheckForCompletion(AdLoader.this);
                    }
                }
            }

            @Override
            public void onLoadFailed(String identifier, File containerDir) {
                if (mContainerDir.equals(containerDir)) {
                    AdState info = mAdStates.get(identifier);
                    if (info != null) {
                        Log.warn("onLoadFailed " + identifier);
                        info.setState(AdState.State.FAILED);
                        postOnAdLoadFailed(AdLoader.this, identifier);
                        triggerCheckForCompletion(AdLoader.this);
                    }
                }
            }
        };
        mAdManager.addPersistentListener(mPersistentListener);

        // Ads that are already in the directory are marked LOADED and reported at once; the rest
        // are passed to the AdManager to load.
        for (AdState info : mAdStates.values()) {
            // Sizes above Integer.MAX_VALUE are only logged, because loadAd takes an int size.
            if (info.getExpectedSize() > Integer.MAX_VALUE) {
                Log.error("Ad size is larger than Integer.MAX_VALUE, ad '" + info + "'.");
            }
            if (mAdManager.hasLoadedAd(info.getIdentifier(), mContainerDir)) {
                info.setState(AdState.State.LOADED);
                if (info.getExpectedSize() > 0) {
                    // A loaded ad counts as fully downloaded.
                    info.setDownloadedBytes(info.getExpectedSize());
                }
                postOnAdLoaded(AdLoader.this, info.getIdentifier());
            } else {
                mAdManager.loadAd(info.getIdentifier(), info.getPackageURL(), (int) info.getExpectedSize(), mContainerDir);

            }
        }

        // Covers batches where nothing is left to load: isAllDone is true for an empty map or when
        // every ad was already present, so onFinished fires before startLoading returns, with
        // anyFailed false for an empty map.
        triggerCheckForCompletion(AdLoader.this);
    }

    private void checkForCompletion() {
        if (!isAllDone()) {
            return;
        }

        // The last progress report is sent before onFinished, so the listener sees final totals
        // first.
        postOnDownloadProgress(AdLoader.this);
        postOnFinished(AdLoader.this);
    }

    private boolean isAllDone() {
        for (AdState info : mAdStates.values()) {
            if (info.getState() != AdState.State.LOADED && info.getState() != AdState.State.FAILED) {
                return false;
            }
        }
        return true;
    }

    /**
     * self is always this loader; anyFailed is true when at least one ad ended FAILED.
     */
    private void postOnFinished(final AdLoader self) {
        boolean anyFailed = false;
        for (AdState info : mAdStates.values()) {
            if (info.getState() == AdState.State.FAILED) {
                anyFailed = true;
                break;
            }
        }

        final boolean anyFailedCopy = anyFailed;
        if (mListener != null) {
            mListener.onFinished(self, anyFailedCopy);
        }
    }

    /**
     * Sums bytes over ads with a known size. LOADED, DOWNLOADING and WAITING_DOWNLOAD_START ads
     * add their downloaded bytes, FAILED ads add their full size to both totals, and UNKNOWN or
     * LOCAL_COPYING ads add nothing. For example, an ad at 40 of 100 bytes downloading, a failed
     * 50-byte ad and a 200-byte ad copying give 90 of 150.
     */
    private static void postOnDownloadProgress(final AdLoader adLoader) {
        long totalDownloadedBytes = 0;
        long totalExpectedBytes = 0;
        for (final AdState info : adLoader.mAdStates.values()) {
            if (info.getState() == AdState.State.LOADED ||
                    info.getState() == AdState.State.DOWNLOADING ||
                    info.getState() == AdState.State.WAITING_DOWNLOAD_START) {
                if (info.getExpectedSize() > 0) {
                    totalDownloadedBytes += info.getDownloadedBytes();
                    totalExpectedBytes += info.getExpectedSize();
                }
            } else if (info.getState() == AdState.State.FAILED) {
                if (info.getExpectedSize() > 0) {
                    // Failed ads count as fully downloaded.
                    totalDownloadedBytes += info.getExpectedSize();
                    totalExpectedBytes += info.getExpectedSize();
                }
            }
        }

        if (adLoader.mListener != null) {
            adLoader.mListener.onDownloadProgress(adLoader, totalDownloadedBytes, totalExpectedBytes);
        }
    }

    /**
     * Totals computed while some ad is still UNKNOWN would leave out its size, so the update is
     * skipped.
     */
    private static void postOnDownloadProgressIfAllAdStatesAreKnown(final AdLoader adLoader) {
        // Ignore progress updates until the state of every ad is known.
        for (final AdState info : adLoader.mAdStates.values()) {
            if (info.getState() == AdState.State.UNKNOWN) {
                return;
            }
        }

        postOnDownloadProgress(adLoader);
    }

    private static void postOnAdLoadFailed(final AdLoader adLoader, final String identifier) {
        if (adLoader.mListener != null) {
            adLoader.mListener.onAdLoadFailed(adLoader, identifier);
        }
    }

    private static void postOnAdLoaded(final AdLoader adLoader, final String identifier) {
        if (adLoader.mListener != null) {
            adLoader.mListener.onAdLoaded(adLoader, identifier);
        }
    }

    private static void triggerCheckForCompletion(final AdLoader adLoader) {
        adLoader.checkForCompletion();
    }

    /**
     * Mutable record of one queued ad, changed only by the loader as AdManager events arrive.
     */
    public static class AdState {
        /**
         * UNKNOWN lasts from queueAd until the AdManager reports a start or the ad is found
         * loaded; LOADED and FAILED are the only states that count as done.
         */
        public enum State {
            UNKNOWN,
            LOCAL_COPYING,
            WAITING_DOWNLOAD_START,
            DOWNLOADING,
            LOADED,
            FAILED
        }

        private String mIdentifier;
        private URL mPackageURL;
        private long mExpectedSize;
        private long mDownloadedBytes;
        private AdState.State mState;

        public long getDownloadedBytes() {
            return mDownloadedBytes;
        }

        public long getExpectedSize() {
            return mExpectedSize;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        public URL getPackageURL() {
            return mPackageURL;
        }

        public AdState.State getState() {
            return mState;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            mDownloadedBytes = downloadedBytes;
        }

        public void setExpectedSize(long expectedSize) {
            mExpectedSize = expectedSize;
        }

        public void setIdentifier(String identifier) {
            mIdentifier = identifier;
        }

        public void setPackageURL(URL packageUrl) {
            mPackageURL = packageUrl;
        }

        public void setState(AdState.State state) {
            mState = state;
        }

        @Override
        public String toString() {
            // super.hashCode is Object's hash, so separate instances with equal fields print
            // differently in logs.
            return "AdInfo@" + Integer.toHexString(super.hashCode()) + "{ " +
                    "identifier='" + mIdentifier + "', " +
                    "url='" + mPackageURL + "', " +
                    "size=" + mExpectedSize + ", " +
                    "state=" + mState +
                    " }";
        }
    }

    /**
     * onDownloadProgress can fire many times with running totals; onFinished comes once, after the
     * last one.
     */
    public interface Listener {
        void onDownloadProgress(AdLoader loader, long downloadedBytes, long expectedBytes);
        void onFinished(AdLoader loader, boolean anyFailed);
        void onAdLoaded(AdLoader loader, String identifier);
        void onAdLoadFailed(AdLoader loader, String identifier);
    }
}
