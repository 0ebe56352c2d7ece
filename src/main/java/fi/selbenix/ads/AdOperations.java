/*
 * Runs the load, copy, download and delete lifecycle for ads tracked in AdStates and reports each
 * step through AdManager's post methods. Most entry points assert the main thread; unzipping,
 * copying and directory deletion run on a dedicated background HandlerThread, and each result is
 * posted back to the main thread, which re-checks whether the ad was deleted meanwhile before
 * changing its state. A load whose URL matches an ad still downloading waits in mDeferredCopyAds,
 * and the ends of downloads and copies take the next one off that queue through
 * checkForDeferredAds. deleteContainer polls until no copy is reading from the given container.
 */
package fi.selbenix.ads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.extraction.Unzip;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class AdOperations {

    private final AdManager mAdManager;
    private final AdStates mAdStates;

    private final Handler mBackgroundThreadHandler;
    private final Handler mMainThreadHandler;

    private final IUrlDownloadQueue mDownloadQueue;

    /**
     * Read and changed only from main-thread paths in this class, so it needs no lock; entries are
     * taken from index 0 in the order they were added.
     */
    private final List<Ad> mDeferredCopyAds = new ArrayList<Ad>();

    /**
     * Set while a copy reads from this container. deleteContainer waits until it is cleared. It is
     * written under a lock on both threads and read without one.
     */
    private volatile File mBlockingContainerDir;

    /**
     * Number of copies queued or running. Guarded by this.
     */
    private int mPendingCopyCount;

    /**
     * Each instance starts its own HandlerThread; the priority change is the first task posted, so
     * it runs before any later background work on this handler.
     */
    public AdOperations(AdManager adManager, AdStates adStates, IUrlDownloadQueue downloadQueue) {
        mAdManager = adManager;
        final HandlerThread thread = new HandlerThread("fi.selbenix.ads.adoperations");
        thread.start();
        mBackgroundThreadHandler = new Handler(thread.getLooper());
        mBackgroundThreadHandler.post(new Runnable()
        {

            @Override public void run()
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
        });
        mAdStates = adStates;
        mDownloadQueue = downloadQueue;
        mMainThreadHandler = new Handler(Looper.getMainLooper());

    }
    /**
     * Unzipping happens on the background thread; state changes and callbacks then happen on the
     * main thread. When the destination file is null, the task returns on the background thread
     * without posting any result.
     */
    private void adDownloaded(final Ad ad, final URLDownload download) {
        Log.debug("Downloaded file with length: "+download.getReceivedTotalLength());

        mBackgroundThreadHandler.post(new Runnable()
        {
            @Override public void run()
            {
                File file = download.getDestinationFile();
                if (file == null) {
                    Log.error("Destination file is null!");
                    return;
                }

                final boolean unzippedSuccessfully = unzipAd(file, ad);
                mMainThreadHandler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        // Cover a situation where ad was deleted when unzipping.
                        if (adHasBeenDeleted(ad)) {
                            checkForDeferredAds();
                            return;
                        }

                        // A failed unzip removes the ad from AdStates entirely, the same as a
                        // failed download.
                        if (unzippedSuccessfully) {
                            mAdStates.setState(Ad.State.EXISTS, ad.getIdentifier(), ad.getContainerDir());
                            mAdManager.postOnLoaded(ad.getIdentifier(), ad.getContainerDir());
                        } else {
                            Log.error("Unzip failed for ad '"+ad+"'.");
                            mAdStates.removeAd(ad.getIdentifier(), ad.getContainerDir());
                            mAdManager.postOnLoadFailed(ad.getIdentifier(), ad.getContainerDir());
                        }

                        checkForDeferredAds();
                    }
                });
            }
        });

    }

    /**
     * An ad counts as deleted both when AdStates no longer has it and when it is still held with
     * state DELETED.
     */
    private boolean adHasBeenDeleted(Ad targetAd) {
        Ad ad = mAdStates.getAd(targetAd.getIdentifier(), targetAd.getContainerDir());
        return ad == null || ad.getState() == Ad.State.DELETED;
    }

    /**
     * Returns true after cancelling, so the listener callbacks can stop early.
     */
    private boolean cancelDownloadIfNeeded(URLDownload download, Ad targetAd) {
        if (adHasBeenDeleted(targetAd)) {
            Log.debug("Ad no longer exists.");
            download.cancel();
            return true;
        }
        return false;
    }

    /**
     * Starts at most one live ad per call: deleted entries are dropped by recursion until a live
     * one is found or the queue is empty. For example, with a queue of A (deleted) and B, A is
     * discarded and B goes to loadAd, which can itself end up back here, for example when creating
     * the temp directory fails.
     */
    private void checkForDeferredAds() {
        if (mDeferredCopyAds.size() == 0) {
            return;
        }

        Log.debug("Deferred ads exist.");

        Ad deferredAd = mDeferredCopyAds.remove(0);

        if (adHasBeenDeleted(deferredAd)) {
            checkForDeferredAds();
            return;
        }

        loadAd(deferredAd);
    }

    /**
     * The counter rises before the copy is posted, so mBlockingContainerDir stays set until the
     * last queued copy finishes; it holds only the most recent source container.
     */
    private void copyExistingAd(final Ad adToCopy, final Ad newAd) {
        synchronized (this) {
            mBlockingContainerDir = adToCopy.getContainerDir();
            mPendingCopyCount++;
        }

        Log.debug("Copying ad '"+adToCopy.getIdentifier()+"' to '"+newAd.getIdentifier()+"'...");
        // COPYING is set on the main thread before the work is posted, so isLoadingAd reports true
        // at once.
        mAdStates.setState(Ad.State.COPYING, newAd.getIdentifier(), newAd.getContainerDir());
        mAdManager.postOnLocalCopyStarted(newAd.getIdentifier(), newAd.getContainerDir());

        mBackgroundThreadHandler.post(new Runnable()
        {
            @Override public void run()
            {
                final boolean copiedSuccessfully = performAdCopy(adToCopy, newAd);
                // Cleared on the background thread once no other copy is queued, before the result
                // is posted.
                synchronized (AdOperations.this) {
                    if (--mPendingCopyCount == 0) {
                        mBlockingContainerDir = null;
                    }
                }
                mMainThreadHandler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        // Cover a situation where ad was deleted when copying.
                        if (adHasBeenDeleted(newAd)) {
                            checkForDeferredAds();
                            return;
                        }

                        if (copiedSuccessfully) {
                            mAdStates.setState(Ad.State.EXISTS, newAd.getIdentifier(), newAd.getContainerDir());
                            mAdManager.postOnLoaded(newAd.getIdentifier(), newAd.getContainerDir());
                        } else {
                            Log.error("Local copy failed for ad '"+newAd+"'.");
                            // A failed copy puts the ad back to NEW rather than removing it,
                            // unlike failed downloads and unzips, which call removeAd.
                            mAdStates.setState(Ad.State.NEW, newAd.getIdentifier(), newAd.getContainerDir());
                            mAdManager.postOnLoadFailed(newAd.getIdentifier(), newAd.getContainerDir());
                        }

                        checkForDeferredAds();
                    }
                });
            }
        });

    }
    /**
     * The ad is registered in AdStates before any disk work, so later lookups, including
     * adHasBeenDeleted, find it at once.
     */
    private Ad createNewAd(String identifier, URL remoteUrl, long byteSize, File containerDir) {
        Ad ad = new Ad(identifier, remoteUrl, containerDir, mAdManager);
        ad.setByteSize(byteSize);
        mAdStates.add(ad);

        return ad;
    }
    /**
     * The state is set to DOWNLOADING before the temp directory is checked. If mkdirs fails, the
     * ad is removed, onLoadFailed is posted and the next deferred ad is started.
     */
    private void downloadAd(Ad ad) {
        mAdStates.setState(Ad.State.DOWNLOADING, ad.getIdentifier(), ad.getContainerDir());



        File tempDirectory = ad.getTempDir();

        // Make sure temp directory is available
        if(!tempDirectory.exists()) {
            if(!tempDirectory.mkdirs()) {
                Log.error("Could not create temp directory: "+tempDirectory.getAbsolutePath());
                mAdStates.removeAd(ad.getIdentifier(), ad.getContainerDir());
                mAdManager.postOnLoadFailed(ad.getIdentifier(), ad.getContainerDir());
                checkForDeferredAds();
                return;
            }
        }

        // The package is saved as <identifier>.zip in the temp directory; unzipAd later extracts
        // it to <tempDir>/<identifier>.
        File destinationFile = new File(ad.getTempDir(), ad.getIdentifier()+".zip");

        final Ad targetAd = ad;

        URLDownload download = mDownloadQueue.getUrlDownloadFactory().downloadToFile(
                ad.getRemoteURL(),
                destinationFile);

        download.setListener(new URLDownload.Listener() {

            // Set by the first onCompletion so that any further completion call on this listener
            // is ignored and the state change and queue step run once.
            private boolean mDownloadCompleted = false;

            @Override
            public void onStart(URLDownload download) {
                onAdDownloadStart(download, targetAd);
            }

            @Override
            public void onDownloadProgress(URLDownload download) {
                onAdDownloadProgress(download, targetAd);
            }

            @Override
            public void onCompletion(URLDownload download, boolean completedSuccessfully, Exception e) {
                if (mDownloadCompleted) {
                    return;
                }

                mDownloadCompleted = true;

                onAdDownloadCompletion(download, completedSuccessfully, targetAd);
            }
        }
        );

        mDownloadQueue.queueDownload(download);
    }

    /**
     * When the ad has already been deleted, the package file is removed first and the combined
     * check below then fails, so the failure branch still removes the ad and posts onLoadFailed.
     */
    private void onAdDownloadCompletion(URLDownload download, boolean completedSuccessfully, Ad targetAd) {
        Assertions.assertMainThread();

        boolean adHasBeenDeleted = adHasBeenDeleted(targetAd);

        if (adHasBeenDeleted) {
            Log.debug("Ad no longer exists.");
            // Clean up!
            File packageFile = download.getDestinationFile();
            if (packageFile == null || packageFile.delete() == false) {
                Log.warn("Could not delete ad package.");
            }
        }

        long targetByteSize = targetAd.getByteSize();

        // The size is checked only when a positive size was requested. Example: byteSize 0 always
        // matches, while byteSize 5000 with 4999 bytes received fails.
        boolean downloadSizeMatches = !(targetByteSize > 0
                                        && download.getReceivedTotalLength() != targetAd.getByteSize());

        // 206 Partial Content is accepted as well as 200.
        boolean httpCodeOk = (download.getHttpStatusCode() == 200
                              || download.getHttpStatusCode() == 206);

        if (!completedSuccessfully || !httpCodeOk || !downloadSizeMatches || adHasBeenDeleted) {
            Log.error("Download from URL '"+download.getURL()+"' failed for ad '"+targetAd+"'.");
            mAdStates.removeAd(targetAd.getIdentifier(), targetAd.getContainerDir());
            mAdManager.postOnLoadFailed(targetAd.getIdentifier(), targetAd.getContainerDir());
            checkForDeferredAds();
        } else {
            adDownloaded(targetAd, download);
        }
    }

    private void onAdDownloadProgress(URLDownload download, Ad targetAd) {
        Assertions.assertMainThread();
        // Only onLoadFailed is posted here; the state is not removed in this method.
        if (cancelDownloadIfNeeded(download, targetAd)) {
            mAdManager.postOnLoadFailed(targetAd.getIdentifier(), targetAd.getContainerDir());
            return;
        }

        // The total reported falls back from the requested byteSize to the server's expected
        // length, then to -1. Example: byteSize 0 and expected length 0 give -1, an unknown total.
        long adSize = targetAd.getByteSize();

        if (adSize <= 0) {
            adSize = download.getExpectedTotalContentLength();
        }

        if (adSize <= 0) {
            adSize = -1;
        }

        mAdManager.postOnDownloadProgress(
                targetAd.getIdentifier(),
                targetAd.getContainerDir(),
                download.getReceivedTotalLength(),
                adSize
        );
    }

    private void onAdDownloadStart(URLDownload download, Ad targetAd) {
        Assertions.assertMainThread();

        if (cancelDownloadIfNeeded(download, targetAd)) {
            mAdManager.postOnLoadFailed(targetAd.getIdentifier(), targetAd.getContainerDir());
            return;
        }

        mAdManager.postOnDownloadStarted(targetAd.getIdentifier(), targetAd.getContainerDir());
    }

    /**
     * Runs only on the background thread. On failure the partly written target is deleted, so a
     * retry starts from an empty target.
     */
    private static boolean performAdCopy(Ad from, Ad to) {
        Assertions.assertNotMainThread();

        if (!Helpers.copyDirectory(from.getDir(), to.getDir())) {
            Log.error("Error while copying '"+from.getDir().getPath()+"' to '"+to.getDir().getPath()+"', deleting target.");
            if(!Helpers.deleteDirectory(to.getDir())) {
                Log.error("Could not delete '"+to.getDir().getPath()+"'.");
            }
            return false;
        }
        return true;
    }

    private void performDeleteAd(final String identifier, final File containerDir) {
        Log.debug("Deleting ad '"+identifier+"' from container: "+containerDir.getPath());


        // The state is removed on the calling thread at once, so lookups treat the ad as gone
        // while its directory is still being deleted; the deletion is queued on the background
        // handler after any unzip or copy posted earlier.
        mAdStates.removeAd(identifier, containerDir);

        mBackgroundThreadHandler.post(new Runnable()
        {
            @Override public void run()
            {
                File adDirectory = new File(containerDir, identifier);
                if(!adDirectory.exists()) {
                    Log.warn("No ad with identifier '"+identifier+"' found in container: "+containerDir.getPath());
                    return;
                }else{
                    if(Helpers.deleteDirectory(adDirectory))
                        Log.debug("Ad '"+identifier+"' deleted.");
                    else
                        Log.error("Could not delete "+adDirectory.getPath());
                }
            }
        });
    }

    /**
     * Extracts into the temp directory, copies MRAID through AdManager, replaces any old ad
     * directory and then moves the extracted tree into place. Failures to delete the package, copy
     * MRAID or delete the old directory are only logged; only extraction, parent creation and the
     * rename return false.
     */
    private boolean unzipAd(File adPackage, Ad ad) {
        Assertions.assertNotMainThread();

        File tmpAdDirectory = new File(ad.getTempDir(), ad.getIdentifier());

        Unzip unzipper = new Unzip();
        if (!unzipper.extract(adPackage, tmpAdDirectory)) {
            Log.error("Unzipping of ad failed: "+adPackage);
            return false;
        }

        if (!adPackage.delete()) {
            Log.error("Could not delete file: "+adPackage.getName());
        }
        if (!mAdManager.copyMraid(ad.getIdentifier(), ad.getTempDir())) {
            Log.error("Could not copy MRAID to "+ad.getTempDir().getPath());
        }

        File adDirectory = new File(ad.getContainerDir(), ad.getIdentifier());
        if (adDirectory.exists()) {
            Log.debug("Ad directory already exists, deleting.");
            if (!Helpers.deleteDirectory(adDirectory)) {
                Log.error("Could not delete directory: "+adDirectory.getName());
            }
        }

        if (!adDirectory.getParentFile().exists()) {
            Log.debug("trying to rename to dir where parent dir does not exist, creating: "+adDirectory.getParentFile());
            if (!adDirectory.getParentFile().mkdirs()) {
                Log.error("Could not create parent dir.");
                return false;
            }
        }

        // File.renameTo is a plain rename, which can fail when the source and target are on
        // different file systems.
        if (!tmpAdDirectory.renameTo(adDirectory)) {
            Log.error("Could not move ad from temp to container, " +
                              "failed to rename directory: "+tmpAdDirectory+" to: "+adDirectory);
            return false;
        }

        return true;
    }

    /**
     * Reached when AdStates says EXISTS but the ad directory is missing; AdStates re-checks every
     * ad.
     */
    private void verifyAllAds() {
        Log.error("Ad state mismatch! Verifying all ad states. This has likely happened because a container directory has been deleted without calling deleteContainer().");
        mAdStates.verifyAllAds();
    }

    /**
     * Polls every 100 ms with no timeout. An interrupt is logged and the loop goes on;
     * Thread.sleep clears the interrupt status when it throws.
     */
    private void waitUntilContainerIsFree(File containerDir) {
        while (true) {
            // Use a local variable to prevent multithreading issues
            File localBlockingContainerDir = mBlockingContainerDir;

            if (localBlockingContainerDir != null && localBlockingContainerDir.equals(containerDir)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.error(e);
                }
            } else {
                break;
            }
        }
    }

    // API

    public void loadAd(final String identifier, final URL remoteUrl, final long byteSize, final File containerDir) {
        Assertions.assertMainThread();

        Log.debug("Requesting load for ad '"+identifier+"', url '"+remoteUrl+"', containerDir '"+containerDir.getAbsolutePath()+"'.");

        /*
        1. Check if the URL matches that of an old ad
        2. If it does, copy that ad into a new container folder
        3. If it doesn't, check if the url matches that of the ad from the current container, and if it doesn't delete and re-download
        4. If it's not cached, download into the temp dir and copy to a new container folder
         */

        // Check if the URL matches that of an old ad
        Ad oldAdWithTheSameUrl = mAdStates.getExistingAdWithUrlIgnoringDetails(remoteUrl, identifier, containerDir);

        // A different ad with the same URL is reused: its files are copied, or the new ad waits in
        // the deferred queue while that ad is still downloading. This path returns before
        // onLoadStarted is posted.
        if (oldAdWithTheSameUrl != null) {
            Ad newAd = createNewAd(identifier, remoteUrl, byteSize, containerDir);

            // Check if the ad is still downloading
            if (oldAdWithTheSameUrl.getState() == Ad.State.DOWNLOADING) {
                Log.debug("Ad is still downloading, deferring copy.");
                mDeferredCopyAds.add(newAd);
            } else {
                copyExistingAd(oldAdWithTheSameUrl, newAd);
            }

            return;
        }

        // Check if the URL matches that of an existing ad and if it doesn't, delete it and continue.
        Ad ad = mAdStates.getAd(identifier, containerDir);
        // For the same identifier with a different URL, the old record and directory are deleted
        // and a fresh record replaces it.
        if (ad == null) {
            ad = createNewAd(identifier, remoteUrl, byteSize, containerDir);

        } else if (!ad.getRemoteURL().equals(remoteUrl)) {
            Log.debug("URL for ad '"+identifier+"' has changed, deleting and re-downloading.");
            performDeleteAd(identifier, containerDir);
            ad = createNewAd(identifier, remoteUrl, byteSize, containerDir);
        }

        mAdManager.postOnLoadStarted(ad.getIdentifier(), ad.getContainerDir());

        if (!ad.isOrWillBeAvailableOnDisk()) {
            // Download new ad
            downloadAd(ad);
        } else {
            if (ad.getState() == Ad.State.EXISTS) {
                // EXISTS without a directory means state and disk disagree, so all states are
                // verified and this ad is downloaded again.
                if (!ad.getDir().exists()) {
                    verifyAllAds();
                    downloadAd(ad);
                } else {
                    mAdManager.postOnLoaded(ad.getIdentifier(), ad.getContainerDir());
                }
            } else {
                // Ad is already downloading or copying. We will get the onLoaded / onLoadFailed call later
                Log.debug("Ad is already downloading or copying.");
            }
        }
    }

    /**
     * Used for deferred ads; it goes through the public path again, so the same-URL check runs
     * again now that the earlier download has ended.
     */
    private void loadAd(Ad ad) {
        loadAd(ad.getIdentifier(), ad.getRemoteURL(), ad.getByteSize(), ad.getContainerDir());
    }

    public void deleteAd(String identifier, File containerDir) {
        Assertions.assertMainThread();
        performDeleteAd(identifier, containerDir);
    }

    /**
     * There is no main-thread check here, and the call may sleep in waitUntilContainerIsFree for
     * as long as a copy reads from c.
     */
    public void deleteContainer(File c) {
        waitUntilContainerIsFree(c);
        mAdStates.removeContainer(c);
    }

    /**
     * Returns an ad only when its state is EXISTS and its directory is present on disk.
     */
    public Ad getAd(String identifier, File containerDir) {
        Assertions.assertMainThread();

        Ad ad = mAdStates.getAd(identifier, containerDir);

        if (ad == null) {
            Log.debug("Ad does not exist.");
            return null;
        } else if (ad.getState() != Ad.State.EXISTS) {
            Log.debug("Ad does not exist on disk yet or has been deleted.");
            return null;
        }

        if (!ad.getDir().exists()) {
            verifyAllAds();
            return null;
        }

        return ad;
    }

    /**
     * A state of DOWNLOADING or COPYING is already non-null, so the result is true just for those
     * two states.
     */
    public boolean isLoadingAd(String identifier, File containerDir) {
        Ad.State state = mAdStates.getState(identifier, containerDir);
        boolean exists = (state != null);
        boolean downloadingOrCopying = (state == Ad.State.DOWNLOADING || state == Ad.State.COPYING);
        return (exists && downloadingOrCopying);
    }


}
