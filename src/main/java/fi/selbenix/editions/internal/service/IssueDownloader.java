/*
 * Drives each issue from a download request to a readable state. download() registers a
 * DownloadTask keyed by issue UUID, and submitDownload() gets a LibraryIssue from the in-memory
 * cache, from disk or newly created. onLibraryIssue() then installs a load delegate and picks the
 * next step from the issue's state. Before a download starts or continues, download information is
 * fetched asynchronously and kept on the task so the delegate can build a decrypting
 * DataProcessor. Progress, completion, readiness, stop and error are sent as intents carrying the
 * UUID, and the weakly held DownloadCallbacks and the EventListener hear of the same milestones.
 */
package fi.selbenix.editions.internal.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.ExecutorPool;
import fi.selbenix.common.IOUtils;
import fi.selbenix.common.Log;
import fi.selbenix.common.StorageOption;
import fi.selbenix.editions.DownloadInfoException;
import fi.selbenix.editions.internal.entitlements.DownloadInfo;
import fi.selbenix.editions.internal.entitlements.EditionsDownloadInfoProvider;
import fi.selbenix.editions.internal.io.OnDiskEditionsProvider;
import fi.selbenix.editions.internal.util.DataStorage;
import fi.selbenix.maggio.reader.AnalyticsListener;
import fi.selbenix.maggio.reader.LibraryIssue;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.loading.CryptorDataProcessor;
import fi.selbenix.maggio.reader.loading.DataProcessor;
import fi.selbenix.maggio.reader.loading.DownloadErrorException;
import fi.selbenix.maggio.reader.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import w2.b_2;

/**
 * Handles downloading and preparing issues for presentation.
 * <p/>
 * Interested third parties register to the broadcast manager for events
 * <ul>
 * <li><code>ACTION_DOWNLOAD_PROGRESS_CHANGE</code> for {@link #EXTRA_UUID}, {@link #EXTRA_PROGRESS} and
 * {@link #EXTRA_DOWNLOAD_SPEED_STRING}</li>
 * <li><code>ACTION_DOWNLOAD_COMPLETED</code> for {@link #EXTRA_UUID}</li>
 * <li><code>ACTION_DOWNLOAD_STARTING</code> for {@link #EXTRA_UUID}</li>
 * <li><code>ACTION_ISSUE_READY</code> for {@link #EXTRA_UUID}</li>
 * <li><code>ACTION_STOPPED</code> for {@link #EXTRA_UUID}</li>
 * <li><code>ACTION_ERROR</code> for {@link #EXTRA_MESSAGE}</li>
 * </ul>
 *
 * @see #download(java.util.UUID, android.content.ContentValues, DownloadCallbacks)
 * @see #cancelDownload(java.util.UUID, boolean)
 */
public class IssueDownloader {

    /**
     * Progress value posted in the starting broadcast and whenever the expected byte count is zero
     * or negative, so no percentage can be computed.
     */
    private final static int NO_PROGRESS = -1;

    /**
     * Every action and extra key below is a suffix appended to one of these two prefixes, so
     * receivers must match the full concatenated string.
     */
    public static final String DEFAULT_ACTION_PREFIX = "IssueDownloader-Action-";
    public static final String DEFAULT_EXTRA_PREFIX = "IssueDownloader-Extra-";

    /**
     * Sent at most once per 250 ms per issue, carrying percent, byte counts, speed text and
     * whether the issue is already prepared for presentation.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS_CHANGE = DEFAULT_ACTION_PREFIX + "DOWNLOAD_PROGRESS_CHANGE";

    public static final String ACTION_DOWNLOAD_STARTING = DEFAULT_ACTION_PREFIX + "DOWNLOAD_STARTING";

    /**
     * Sent when the library reports the download finished; presentation preparation may still
     * follow.
     */
    public static final String ACTION_DOWNLOAD_COMPLETED = DEFAULT_ACTION_PREFIX + "DOWNLOAD_COMPLETED";

    /**
     * Sent after preparation succeeds or when an already prepared issue is opened; the task is
     * removed right after.
     */
    public static final String ACTION_ISSUE_READY = DEFAULT_ACTION_PREFIX + "ISSUE_READY";

    /**
     * Intent extra value will contain a brief error message, if possible. Error details can
     * be viewed from the log. 
     */
    public static final String ACTION_ERROR = DEFAULT_ACTION_PREFIX + "ISSUE_OPEN_FAILED";

    /**
     * Sent when a task is cancelled without an error; a cancel caused by an error sends
     * ACTION_ERROR instead.
     */
    public static final String ACTION_STOPPED = DEFAULT_ACTION_PREFIX + "STOPPED";

    /**
     * Text such as "1.5 MB/s" or "50 kB/s", or an empty string when the speed is zero or negative.
     */
    public static final String EXTRA_DOWNLOAD_SPEED_STRING = DEFAULT_EXTRA_PREFIX + "DOWNLOAD_SPEED_STRING";

    /**
     * Integer percentage, or NO_PROGRESS (-1) when the total size is unknown.
     */
    public static final String EXTRA_PROGRESS = DEFAULT_EXTRA_PREFIX + "PROGRESS";

    public static final String EXTRA_MESSAGE = DEFAULT_EXTRA_PREFIX + "MESSAGE";

    /**
     * Value for EXTRA_PROGRESS_EXPECTED_BYTES, float
     */
    public static final String EXTRA_PROGRESS_EXPECTED_BYTES = DEFAULT_EXTRA_PREFIX + "PROGRESS_EXPECTED_BYTES";

    /**
     * The long byte count is widened to float before it is put in the intent, so receivers must
     * read a float.
     */
    public static final String EXTRA_PROGRESS_DOWNLOADED_BYTES = DEFAULT_EXTRA_PREFIX + "PROGRESS_DOWNLOADED_BYTES";

    /**
     * Value for EXTRA_UUID, string
     */
    public static final String EXTRA_UUID = DEFAULT_EXTRA_PREFIX + "UUID";

    /**
     * Boolean value for EXTRA_PREPARED_FOR_PRESENTATION
     */
    public static final String EXTRA_PREPARED_FOR_PRESENTATION = DEFAULT_EXTRA_PREFIX + "PREPARED_FOR_PRESENTATION";

    // --------------------------------------

    private final Context mContext;
    /**
     * Created with b_2.a(context); every notify method passes its intent to this object's b
     * method.
     */
    private final b_2 mBroadcastManager;
    /**
     * Passed to DataStorage whenever the cache directory or a per-issue download directory is
     * resolved.
     */
    private final StorageOption mStorageLocation;

    private final EventListener mEventListener;
    /**
     * Told only about presentation preparation failures, with a text naming the failed issue.
     */
    private final ErrorHandler mErrorHandler;
    private final ConfigProvider mConfigProvider;
    /**
     * Called at the start of each download() call, before any task is created.
     */
    private final MaggioConfigurator mMaggioConfigurator;
    private final OnDiskEditionsProvider mOnDiskEditionsProvider;
    /**
     * Supplies per-issue download information; download() cancels the task with an error when this
     * is null.
     */
    private final EditionsDownloadInfoProvider mDownloadInfoProvider;
    private final AnalyticsListener mAnalyticsListener;

    /**
     * Active tasks by issue UUID. An entry means a download or preparation is in progress, and
     * download() refuses a second request while one exists. Entries leave through
     * cancelDownloadTask or notifyIssueReady.
     */
    private final ConcurrentHashMap<UUID, DownloadTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Time in epoch millis of the last progress broadcast per issue, used for throttling. It is
     * cleared on cancel and on ready, so the next run's first progress post goes through.
     */
    private final Map<UUID, Long> mLastNotificationPostDates = new HashMap<>();
    /**
     * LibraryIssue objects kept across tasks so a repeated download reuses the same instance. The
     * first instance stored for an ID is kept, and entries leave only through deleteLibraryIssue
     * or deleteAllIssues.
     */
    private final Map<UUID, LibraryIssue> mIssues = new HashMap<>();
    /**
     * Issues with an outstanding download-info request. Removing an ID makes the pending
     * subscriber ignore its result, which is how a cancel reaches a request already in flight.
     */
    private final Set<UUID> mIssuesWaitingForDownloadInformation = new HashSet<>();
    /**
     * Runs the ad container deletion; it is package-private and not final, so code in the same
     * package can replace it.
     */
    Executor mMainThreadExecutor = ExecutorPool.INSTANCE.getUiExecutor();

    public IssueDownloader(Context context, StorageOption storageLocation, ConfigProvider configProvider,
            EventListener eventListener, ErrorHandler errorHandler, MaggioConfigurator maggioConfigurator,
            OnDiskEditionsProvider onDiskEditionsProvider, EditionsDownloadInfoProvider downloadInfoProvider,
            AnalyticsListener analyticsListener) {
        mContext = context;
        // The broadcast helper is obtained from the context once; the other collaborators are
        // stored as given.
        mBroadcastManager = b_2.a(context);
        mStorageLocation = storageLocation;
        mConfigProvider = configProvider;
        mEventListener = eventListener;
        mErrorHandler = errorHandler;
        mMaggioConfigurator = maggioConfigurator;
        mOnDiskEditionsProvider = onDiskEditionsProvider;
        mDownloadInfoProvider = downloadInfoProvider;
        mAnalyticsListener = analyticsListener;
    }

    /**
     * Clean non-issue related files, like caches of images or other temporary content.
     */
    public void cleanIssueCacheDir(Context context) {
        // The whole cache directory is deleted synchronously and recreated empty; nothing happens
        // if it is null or does not exist.
        File location = DataStorage.issuesCacheDir(context, mStorageLocation);
        if (location != null && location.exists()) {
            IOUtils.deleteDirQuietly(location);
            // A failed mkdirs is only logged, so later cache writes may find no directory.
            boolean mkdirs = location.mkdirs();
            if (!mkdirs) {
                Log.warn("Could not recreate issues cache dir.");
            }
        }
    }

    /**
     * Called when issue needs cleaning (e.g. deleted or redownloaded)
     */
    public void cleanIssueDownloadDir(Context context, String issueID, AdManager adsManager, IOUtils.DeleteCompletion completion) {
        // Files are deleted on a background thread and completion fires after that. When there is
        // no directory, completion is called at once on the calling thread.
        File location = DataStorage.issueDownloadDir(context, mStorageLocation, issueID);

        if (location != null && location.exists()) {
            IOUtils.deleteDirQuietlyInBackground(location, completion);
        }
        else if (completion != null) {
            completion.onDeletionCompleted();
        }

        // The ad container is the "ads" subfolder of the issue directory. The ad manager removes
        // it on the UI executor whether or not the directory existed.
        final File adManagerContainer = new File(location, "ads");

        mMainThreadExecutor.execute(() -> deleteAdContainer(adsManager, adManagerContainer));
    }

    private static void deleteAdContainer(AdManager adsManager, File adManagerContainer) {
        adsManager.deleteContainer(adManagerContainer);
    }

    /**
     * Starts download or continues downloading already downloaded issue to prepare it for
     * presentation (unzip, calculate dimensions etc).
     * If the issue is already being downloaded, the listener is notified of a failure instead.
     *
     * @param issueId         id with which you will receive status from the broadcast manager
     * @param issueValues     content values with which library issue or maggio web layer will be initialized
     * @param downloadListener DownloadCallbacks to be notified of specific download events
     */
    public void download(UUID issueId, ContentValues issueValues, DownloadCallbacks downloadListener) {
        Assertions.assertMainThread();
        // Maggio must be set up before any LibraryIssue is created or loaded downstream.
        mMaggioConfigurator.ensureMaggio();

        Log.debug("uri: " + issueId + ", listener: " + downloadListener);
        DownloadTask task;
        // Only one task per issue ID is allowed. A duplicate request reports a failure to the
        // new caller's listener; the existing task's listener is not notified.
        if ((task = mTasks.get(issueId)) == null) {
            // The starting broadcast goes out inside startDownload even if the issue values turn
            // out to be empty.
            startDownload(issueId, issueValues, downloadListener);
        } else {
            String msg = "Issue is already downloading: " + issueId;
            Log.warn(msg);
            downloadListener.onDownloadProcessFinished(issueId, false, new Exception("Issue already being downloaded/processed"));
        }
    }

    /**
     * Cancels download or preparation for presentation. If the UUID is invalid,
     * the request does nothing.
     */
    public void cancelDownload(UUID id, boolean removeLibraryIssue) {
        Assertions.assertMainThread();
        // A null error makes this a plain cancel: ACTION_STOPPED is sent and the listener gets
        // cancelled=true.
        Throwable NO_ERROR = null;
        cancelDownload(id, removeLibraryIssue, NO_ERROR);
    }

    /**
     * Shared cancel path for user cancels and failures. With a null error it stops the task and
     * reports cancelled=true; with an error it posts ACTION_ERROR and reports cancelled=false with
     * the cause. removeLibraryIssue also wipes the on-disk state and the cached LibraryIssue, and
     * it chooses which event listener method is called.
     */
    private void cancelDownload(UUID issueID, boolean removeLibraryIssue, Throwable error) {
        Assertions.assertMainThread();
        mLastNotificationPostDates.remove(issueID);
        DownloadTask task = mTasks.get(issueID);
        if (task != null) {
            // ACTION_STOPPED is broadcast only for error-free cancels, since failures get
            // ACTION_ERROR below.
            cancelDownloadTask(issueID, task, error == null);
            if (removeLibraryIssue) {
                deleteLibraryIssue(issueID);
            }
            if (removeLibraryIssue) {
                mEventListener.onDownloadCancelled(task.issueValues);
            }
            else {
                mEventListener.onProcessingStopped(task.issueValues);
            }
        } else {
            Log.warn("could not find task to be cancelled, uri: " + issueID);
        }
        // With no task found, the error broadcast still goes out, but onDownloadProcessFinished
        // returns early on the null task.
        if (error != null) {
            notifyDownloadError(issueID);
            onDownloadProcessFinished(task, false, error);
        } else {
            onDownloadProcessFinished(task, true, null);
        }
    }

    private void cancelDownloadTask(UUID issueId, DownloadTask task, boolean sendNotification) {
        // Clearing the waiting flag makes any in-flight download-info result be dropped by its
        // subscriber; the task leaves mTasks last.
        mIssuesWaitingForDownloadInformation.remove(issueId);
        cancelDownload(task);
        if (sendNotification) {
            notifyDownloadStopped(issueId);
        }
        mTasks.remove(issueId);
    }

    private String getDataEncryptionKey() {
        // Configuration-level key, used in dataProcessorForLibraryIssue to decrypt the per-issue
        // key.
        return mConfigProvider.dataEncryptionKey();
    }

    private String getDataEncryptionIv(DownloadInfo downloadInfo) {
        // The per-issue data IV wins. The configured IV is the fallback when the download info's
        // value is null or empty.
        String dataEncryptionIv = downloadInfo.getDataIv();
        if (TextUtils.isEmpty(dataEncryptionIv)) {
            dataEncryptionIv = mConfigProvider.dataEncryptionIv();
        }
        return dataEncryptionIv;

    }

    private void handleIssueOpeningError(DownloadTask task) {
        // Reached when onLibraryIssue finds no usable state; it posts ACTION_ERROR with an empty
        // message and cancels the library issue.
        notifyError(task, (Exception) null);
        cancelDownload(task);
    }

    private void notifyDownloadCompleted(UUID issueId) {
        // Reports the duration to the event listener before broadcasting; it expects a task for
        // the ID to be present.
        Log.debug("download completed for: " + issueId);
        DownloadTask task;
        task = mTasks.get(issueId);
        writeEventDownloadCompleted(task);

        final Intent i = new Intent(ACTION_DOWNLOAD_COMPLETED)
                .putExtra(EXTRA_UUID, task.issueId.toString());
        mBroadcastManager.b(i);
    }

    private void notifyDownloadError(UUID issueId) {
        // Error broadcast used by the cancel path; it carries only the UUID and no EXTRA_MESSAGE.
        Log.debug("");
        final Intent i = new Intent(ACTION_ERROR)
                .putExtra(EXTRA_UUID, issueId.toString());
        mBroadcastManager.b(i);
    }

    private void notifyError(DownloadTask task, Exception e) {
        // The message stays empty unless debug mode is on and an exception was given; then it is "
        // (" plus the exception text plus ")".
        String msg = "";
        if (mConfigProvider.isDebug() && e != null) {
            msg += " (" + e.toString() + ")";
        }
        notifyError(task, msg);
    }

    private void notifyError(DownloadTask task, String text) {
        // Sends ACTION_ERROR with both the message and the task's UUID.
        Log.debug("");
        final Intent i = new Intent(ACTION_ERROR)
                .putExtra(EXTRA_MESSAGE, text)
                .putExtra(EXTRA_UUID, task.issueId.toString());
        mBroadcastManager.b(i);
    }

    private void notifyDownloadProgressed(UUID issueId, long downloadedBytes, long expectedBytes,
            double bytesPerSecond, boolean isFinishingAll) {

        // Returns without posting if the task is gone or the last post for this issue was under
        // 250 ms ago. For example, with a last post at 1000, a call at 1200 is dropped and one at
        // 1300 is posted and becomes the new reference time.
        DownloadTask task = mTasks.get(issueId);
        if (task == null) {
            return;
        }
        // A zero or negative expected size means the total is unknown, so the posted percentage
        // becomes NO_PROGRESS.
        boolean hasExpectations = expectedBytes > 0;
        // A missing entry counts as 0, so the first call for an issue is never throttled.
        long lastNotifiedDate = mLastNotificationPostDates.containsKey(issueId) ?
                mLastNotificationPostDates.get(issueId) : 0;
        final long now = System.currentTimeMillis();
        if (now - lastNotifiedDate < 250) {
            return;
        }
        postDownloadProgressBroadcast(issueId, downloadedBytes, expectedBytes, bytesPerSecond,
                isFinishingAll, hasExpectations);
        mLastNotificationPostDates.put(issueId, now);
    }

    private void postDownloadProgressBroadcast(UUID issueId, float downloadedBytes, float expectedBytes, double bytesPerSecond, boolean isFinishingAll, boolean hasExpectations) {
        Log.verbose("");
        final Intent i = new Intent(ACTION_DOWNLOAD_PROGRESS_CHANGE);
        // The int cast floors the percentage: 512 of 2048 bytes gives (int)(0.25 * 100) = 25.
        i.putExtra(EXTRA_PROGRESS, hasExpectations ?
                (int) (downloadedBytes / expectedBytes * 100) : NO_PROGRESS);
        i.putExtra(EXTRA_PROGRESS_DOWNLOADED_BYTES, downloadedBytes);
        i.putExtra(EXTRA_PROGRESS_EXPECTED_BYTES, expectedBytes);
        i.putExtra(EXTRA_UUID, issueId.toString());
        i.putExtra(EXTRA_DOWNLOAD_SPEED_STRING, getDownloadSpeedString(bytesPerSecond));
        i.putExtra(EXTRA_PREPARED_FOR_PRESENTATION, isFinishingAll);
        mBroadcastManager.b(i);
    }

    /**
     * Uses binary units: divide by 1024 for kB/s, and again for MB/s once above 1024 kB/s. 51200
     * B/s gives "50 kB/s"; 1572864 B/s is 1536 kB/s and gives "1.5 MB/s"; zero or negative gives
     * "". Locale.US keeps the decimal point a dot.
     */
    private static String getDownloadSpeedString(double bytesPerSecond) {
        String speed = "";
        if (bytesPerSecond > 0) {
            double kBytesPerSecond = bytesPerSecond / 1024;
            if (kBytesPerSecond > 1024) {
                speed = String.format(Locale.US, "%.1f", kBytesPerSecond / 1024);
                speed += " MB/s";
            } else {
                speed = String.format(Locale.US, "%.0f", kBytesPerSecond);
                speed += " kB/s";
            }
        }
        return speed;
    }

    private void notifyDownloadStarting(UUID issueId) {
        // Posted before the task is created, with NO_PROGRESS, even when the request then fails
        // for empty issue values.
        Log.debug("");
        final Intent i = new Intent(ACTION_DOWNLOAD_STARTING)
                .putExtra(EXTRA_UUID, issueId.toString())
                .putExtra(EXTRA_PROGRESS, NO_PROGRESS);

        mBroadcastManager.b(i);
    }

    private void notifyDownloadStopped(UUID issueId) {
        // Carries only the UUID.
        Log.debug("");
        final Intent i = new Intent(ACTION_STOPPED)
                .putExtra(EXTRA_UUID, issueId.toString());
        mBroadcastManager.b(i);
    }

    private void notifyIssueReady(UUID issueId, LibraryIssue libraryIssue) {
        // Final success step. With a task present, it applies the zoom limit, updates the on-disk
        // state with the current date and broadcasts ACTION_ISSUE_READY. It then gives the
        // listener an intent for the reading activity, reports the process finished with
        // cancelled=false and no error, and removes the task. Without a task it only logs.
        Log.debug("notifyIssueReady for " + issueId);
        mLastNotificationPostDates.remove(issueId);
        DownloadTask task;
        task = mTasks.get(issueId);
        if (task != null) {
            writeEventIssueReady(task.issueValues);

            // The zoom limit is set here as well as in startPreparingForPresentation, because an
            // already prepared issue reaches this method without going through preparation.
            Float maxZoomFactor = mConfigProvider.issueMaxZoomFactor();
            libraryIssue.setCustomMaximumZoomFactor(maxZoomFactor);

            mOnDiskEditionsProvider.updateOnDiskStateForIssue(issueId, true, true, new Date());

            Log.debug("sending issue ready broadcast");
            final Intent i = new Intent(ACTION_ISSUE_READY)
                    .putExtra(EXTRA_UUID, task.issueId.toString());
            mBroadcastManager.b(i);

            DownloadCallbacks callbacks = task.listener.get();
            if (callbacks != null) {
                Log.debug("notifying onIssueReady ");
                callbacks.onIssueReady(issueId, libraryIssue.intentForReadingActivity(mContext, mAnalyticsListener));
                Log.debug("notifying onDownloadProcessFinished");
                callbacks.onDownloadProcessFinished(issueId, false, null);
            } else {
                Log.warn("not notifying about issue ready, listener already released");
            }
            // The task leaves the map only after the callbacks, so a download() for this ID made
            // from inside a callback is refused as a duplicate.
            mTasks.remove(issueId);
        } else {
            Log.warn("there was no task for uri: " + issueId);
        }
    }

    private void onDownloadProcessFinished(DownloadTask task, Boolean cancelled, Throwable error) {
        // A null task is tolerated because the cancel path passes whatever mTasks held, which may
        // be nothing.
        if (task == null) {
            return;
        }
        // The listener is weakly held, so if the caller has dropped it nothing is notified.
        DownloadCallbacks callbacks = task.listener.get();
        if (callbacks != null) {
            Log.debug("notifying onDownloadProcessFinished");
            callbacks.onDownloadProcessFinished(task.issueId, cancelled, error);
        } else {
            Log.warn("not notifying about issue ready, listener already released");
        }
    }

    /**
     * Callbacks for the download process of a single issue.
     */
    public interface DownloadCallbacks {
        /**
         * Callback to get notified when an issue is ready to be read.
         *
         * @param uri Downloading issue uri.
         * @param launchIntent Intent to start reading the issue.
         */
        void onIssueReady(UUID uri, Intent launchIntent);

        /**
         * Callback to get notified when an issue download is finished and no more data will be loaded
         * for the issue. Callback is called when a download has finished (issue is ready), download was cancelled, or failed to be loaded.
         *
         * @param uri       Downloading issue's uri.
         * @param cancelled <code>true</code> if the process of downloading was cancelled
         * @param reason    the reason for the failure, or <code>null</code> if there was none
         */
        void onDownloadProcessFinished(UUID uri, Boolean cancelled, Throwable reason);

        /**
         * Called after the task is cancelled when download info fails with a no-entitlements,
         * invalid or expired entitlements, or no-token error.
         */
        void onIssueDownloadFailedWithNoEntitlements(UUID mUri);
    }

    /**
     * Listener called when issue event has occurred. Useful for
     * 3rd party event tracking.
     */
    public interface EventListener {

        void onDownloadBegan(ContentValues contentValues);

        void onDownloadResumed(ContentValues contentValues);

        /**
         * downloadMillis is measured from the task's creation, so it includes the wait for
         * download info and any directory setup.
         */
        void onDownloadCompleted(ContentValues contentValues, long downloadMillis);

        /**
         * Called on cancels that remove the library issue; onProcessingStopped is called instead
         * when it is kept.
         */
        void onDownloadCancelled(ContentValues contentValues);

        /**
         * Called only when loading an existing on-disk issue fails.
         */
        void onDownloadFailed(ContentValues contentValues);

        void onDownloadedIssueIsReadyToRead(ContentValues contentValues);

        void onProcessingCompleted(ContentValues contentValues);

        void onProcessingStopped(ContentValues contentValues);

        void onProcessingResumed(ContentValues contentValues);
    }

    /**
     * Supplies the fallback data IV, the key that decrypts per-issue keys, the zoom limit, and
     * whether error messages include exception text.
     */
    public interface ConfigProvider {
        String dataEncryptionKey();

        String dataEncryptionIv();

        float issueMaxZoomFactor();

        boolean isDebug();
    }

    /**
     * Holds the state of a single issue download.
     */
    public static class DownloadTask {
        UUID issueId;
        /**
         * Set once onLibraryIssue receives the issue; until then, cancelling the task has no
         * LibraryIssue to cancel.
         */
        LibraryIssue mLibraryIssue;

        /**
         * Listener will be weak referenced and must be kept alive some other way.
         */
        final WeakReference<DownloadCallbacks> listener;
        /**
         * Issue attributes. "guid" and the optional "is_available_free" are read from it, and it
         * is the payload of every EventListener call.
         */
        ContentValues issueValues;

        // Used to measure the download duration.
        long startMillis = System.currentTimeMillis();
        /**
         * Filled when the download-info request succeeds; while it is null, the load delegate
         * returns a no-op data processor.
         */
        DownloadInfo downloadInfo;

        public DownloadTask(UUID issueId, ContentValues values, DownloadCallbacks listener) {

            this.issueId = issueId;
            this.issueValues = values;
            this.listener = new WeakReference<>(listener);
        }
    }
    /// Issue preparation

    private void startDownload(DownloadTask task) {
        // Fresh download: fetches download info, then starts the library issue with the archive
        // and metadata URLs and versions.
        download(task, false);
    }

    /**
     * If there is stored <code>LibraryIssue</code>, continue to process it;
     * Else create new <code>LibraryIssue</code> and start download.
     */
    private void startDownload(UUID issueId, ContentValues issueValues, DownloadCallbacks listener) {
        notifyDownloadStarting(issueId);
        // Empty issue values count as an unknown issue: no task is registered and the listener
        // gets a failure directly.
        if (issueValues.size() > 0) {
            final DownloadTask task = new DownloadTask(issueId, issueValues, listener);
            mTasks.put(issueId, task);
            submitDownload(task);
        } else {
            Exception error = new Exception("Issue not found");
            Log.error("no such issue to download, uri: " + issueId);
            listener.onDownloadProcessFinished(issueId, false, error);
        }
    }

    private void deleteIssueDirAndDownload(File location, UUID issueId, String guid, ContentValues issueValues) {
        // Recovery for broken on-disk data: deleteLibraryIssue resets the state and drops the
        // cached issue, then a new LibraryIssue is created in the same directory.
        deleteLibraryIssue(issueId);
        downloadNewIssue(location, issueId, guid, issueValues);
    }

    private void deleteLibraryIssue(UUID issueId) {
        // Resets the on-disk state, drops interest in any pending download-info result, and
        // deletes the cached LibraryIssue through Maggio. With no cached issue, only the first two
        // steps happen.
        mOnDiskEditionsProvider.updateOnDiskStateForIssue(issueId, false, false, null);
        mIssuesWaitingForDownloadInformation.remove(issueId);

        LibraryIssue issue = mIssues.get(issueId);
        if (issue != null) {
            Maggio.getInstance().deleteLibraryIssue(issue);
            mIssues.remove(issueId);
        }
    }

    private void downloadNewIssue(File location, UUID uri, String guid, ContentValues issueValues) {
        // mkdirs also returns false when the directory already exists, so this warning does not
        // always mean a failure.
        boolean mkdirs = location.mkdirs();
        if (!mkdirs) {
            Log.warn("Could not create directory: " + location);
        }
        final Maggio mg = Maggio.getInstance();
        // The LibraryIssue is created with the guid, while the directory is keyed by the UUID.
        LibraryIssue libraryIssue = mg.createLibraryIssue(guid, location);
        onLibraryIssue(uri, libraryIssue, issueValues);
    }

    /**
     * Called when the library has given us either a fresh new <code>LibraryIssue</code>,
     * or one that already existed on disk.
     */
    private void onLibraryIssue(final UUID issueId, final LibraryIssue libraryIssue, final ContentValues issueValues) {
        // Issues arriving after their task was cancelled are ignored. Otherwise the issue is
        // cached and attached to the task, and a load delegate is installed that turns library
        // events into broadcasts, listener calls and recovery. Then the first matching state
        // branch below runs.
        Log.debug("onLibraryIssue: " + libraryIssue + ", values: " + issueValues);

        final DownloadTask task = mTasks.get(issueId);
        if (task == null) {
            Log.warn("libraryIssue received but task already removed, issueUri: " + issueId);
            return;
        }
        // An existing cached instance is kept, but the task still uses the one just delivered.
        if (!mIssues.containsKey(issueId)) {
            mIssues.put(issueId, libraryIssue);
        }
        task.mLibraryIssue = libraryIssue;

        final String issueID = issueId.toString();
        // Resolved once here for the delegate's FileNotFoundException recovery.
        final File location = DataStorage.issueDownloadDir(mContext, mStorageLocation, issueID);

        libraryIssue.setLoadDelegate(new LoadDelegateSupport() {

            @Override
            public void libraryIssueStartedDownload(LibraryIssue libraryIssue) {
                Log.debug("libraryIssueStartedDownload");
                mEventListener.onDownloadBegan(task.issueValues);
            }

            @Override
            public void libraryIssueResumedDownload(LibraryIssue libraryIssue) {
                mEventListener.onDownloadResumed(task.issueValues);
            }

            /**
             * Returns the decryption processor for the downloaded content, or a no-op processor
             * when no download information is available yet.
             */
            @Override
            public DataProcessor dataProcessorForLibraryIssue(LibraryIssue libraryIssue, boolean resuming) {
                if (task.downloadInfo == null) {
                    return NoOpDataProcessor.INSTANCE;
                }
                final String decryptKey = task.downloadInfo.getDecryptKey();
                final String decryptIv = task.downloadInfo.getIv();
                // If iv is not set, we use the old way to decrypt the data.
                if (TextUtils.isEmpty(decryptIv) || decryptIv.equals("null")) {
                    // Legacy path: with no per-issue IV, the content is decrypted with the data IV
                    // and the per-issue key as given.
                    final String iv = getDataEncryptionIv(task.downloadInfo);
                    if (TextUtils.isEmpty(iv) || iv.equals("null")) {
                        throw new IllegalStateException("no dataEncryptionIV in who-am-i data");
                    }
                    return CryptorDataProcessor.newAESNoPaddingDecryptor(iv, decryptKey);
                }
                // New path: the per-issue key is itself encrypted and must be decrypted before
                // use.
                if (TextUtils.isEmpty(decryptKey) || TextUtils.isEmpty(decryptIv)) {
                    throw new IllegalStateException("no encryption keys in issue data");
                }
                final String encryptKey = getDataEncryptionKey();
                final String encryptIv = getDataEncryptionIv(task.downloadInfo);
                if (TextUtils.isEmpty(encryptIv) || TextUtils.isEmpty(encryptKey)) {
                    throw new IllegalStateException("no encryption keys in who-am-i data");
                }
                // The hex key becomes bytes, is decrypted with the configured key and the
                // per-issue IV, and is hex-encoded again. The content is then decrypted with the
                // data IV and this unwrapped key.
                final byte[] rawKey = StringUtils.hexStringToByteArray(decryptKey);
                final byte[] decryptedKey = StringUtils.decryptBytes(rawKey, encryptKey, decryptIv);
                final String finalDecryptKey = StringUtils.byteArrayToHexString(decryptedKey);
                return CryptorDataProcessor.newAESNoPaddingDecryptor(encryptIv, finalDecryptKey);
            }

            @Override
            public void libraryIssueDownloadCompleted(LibraryIssue libraryIssue) {
                IssueDownloader.this.notifyDownloadCompleted(issueId);
            }

            @Override
            public void libraryIssueDownloadProgressed(LibraryIssue libraryIssue, long downloadedBytes, long expectedBytes) {
                IssueDownloader.this.notifyDownloadProgressed(issueId, downloadedBytes, expectedBytes,
                        libraryIssue.getLoadState().getCurrentDownloadSpeed(), libraryIssue.isPreparedForPresentation());
            }

            @Override
            public void libraryIssueReadyForPresentationPreparation(LibraryIssue libraryIssue) {
                // The on-disk state is updated before preparation starts, so it is recorded even
                // if preparation later fails.
                mOnDiskEditionsProvider.updateOnDiskStateForIssue(issueId, true, true, new Date());
                IssueDownloader.this.startPreparingForPresentation(task, issueId, libraryIssue);
            }

            @Override
            public void libraryIssueFinishedProcessing(LibraryIssue libraryIssue) {
                mEventListener.onProcessingCompleted(task.issueValues);
            }

            @Override
            public void libraryIssueLoadFailed(LibraryIssue libraryIssueLoadingFailed, Exception e) {
                // Missing file during load: the issue data is discarded and a new download starts
                // under the same task, with no error reported.
                if (e != null && e.getCause() instanceof FileNotFoundException) {
                    IssueDownloader.this.deleteIssueDirAndDownload(location, issueId, issueValues.getAsString("guid"), issueValues);
                    return;
                } else {
                    // Failure before the download finished: a DownloadErrorException keeps the
                    // library issue and its data, while other errors remove them.
                    if (libraryIssueLoadingFailed.getLoadState() != null && !libraryIssueLoadingFailed.getLoadState().isDoneDownloading()) {
                        Log.error("libraryIssueLoadFailed, not downloaded, deleting data, libraryIssue: " + libraryIssueLoadingFailed + ", " + e);
                        final boolean deleteData = !(e instanceof DownloadErrorException);
                        IssueDownloader.this.cancelDownload(issueId, deleteData, e);
                    } else {
                        Log.warn("libraryIssueLoadFailed, already downloaded, ignoring error, libraryIssue: " + libraryIssueLoadingFailed, e);
                        // Already downloaded: the data is kept, and the cancel still carries an
                        // error so the listener sees a failure rather than a cancel.
                        Exception finishSilently = e != null ? e : new Exception("Issue already downloaded");
                        final boolean deleteData = false;
                        IssueDownloader.this.cancelDownload(issueId, deleteData, finishSilently);
                    }
                }
                // Posts ACTION_ERROR with a message, in addition to the UUID-only error broadcast
                // from the cancel path.
                IssueDownloader.this.notifyError(task, e);
            }
        });

        // Process the issue further depending on its state
        if (libraryIssue.isPreparedForPresentation()) {
            Log.debug("onLibraryIssue: isPreparedForPresentation == true");
            // A fully prepared issue skips every other step and is reported ready at once.
            notifyIssueReady(issueId, libraryIssue);
        } else if (libraryIssue.isReadyToBePreparedForPresentation()) {
            Log.debug("onLibraryIssue: isReadyToBePreparedForPresentation");
            startPreparingForPresentation(task, issueId, libraryIssue);
        } else if (libraryIssue.isLoading()) {
            Log.error("onLibraryIssue: other state, libraryIssue: " + libraryIssue);
            // An issue that is already loading is treated as an error rather than joined.
            handleIssueOpeningError(task);
        } else if (libraryIssue.isDownloadStartable()) {
            startDownload(task);
        } else if (libraryIssue.isDownloadContinuable()) {
            continueDownload(task);
        } else if (libraryIssue.isProcessingContinuable()) {
            // Processing resumes directly, without fetching download info again.
            libraryIssue.continueProcessing();
            mEventListener.onProcessingResumed(task.issueValues);
        } else {
            Log.error("no options to process libraryIssue: " + libraryIssue);
            handleIssueOpeningError(task);
        }
    }

    /**
     * Continue downloading already downloaded issue, call to metadata and such.
     */
    private void continueDownload(DownloadTask task) {
        // Resume path: fetches download info again, then continues the library issue from its
        // stored state instead of passing URLs.
        download(task, true);
    }

    /**
     * Asynchronous step shared by start and continue. The issue is marked as waiting, and download
     * info is requested for its guid and free flag. The subscriber acts only if the mark is still
     * there, so a cancel in between makes the result be ignored.
     */
    private void download(DownloadTask task, boolean continueDownload) {
        ContentValues issueValues = task.issueValues;
        LibraryIssue libraryIssue = task.mLibraryIssue;
        if (mDownloadInfoProvider == null) {
            Log.error("download info provider not set!");
            Exception error = new Exception("Download info provider has not been set");
            cancelDownload(task.issueId, true, error);
            return;
        }
        String guid = issueValues.getAsString("guid");
        // A missing "is_available_free" counts as not free.
        boolean freeInternal = false;
        if (issueValues.get("is_available_free") != null) {
            freeInternal = issueValues.getAsBoolean("is_available_free");
        }
        // Copied into an effectively final local so the lambda can capture it.
        boolean free = freeInternal;
        mIssuesWaitingForDownloadInformation.add(task.issueId);
        mDownloadInfoProvider.downloadInfo(guid, free)
                .subscribe((downloadInfo, error) -> {
                    if (!mIssuesWaitingForDownloadInformation.contains(task.issueId)) {
                        return;
                    }
                    mIssuesWaitingForDownloadInformation.remove(task.issueId);
                    if (downloadInfo != null) {
                        // Stored before the download begins, because the load delegate reads it to
                        // build the decryptor.
                        task.downloadInfo = downloadInfo;
                        if (continueDownload) {
                            libraryIssue.continueDownload();
                        } else {
                            libraryIssue.startDownload(downloadInfo.getArchiveUrl(), downloadInfo.getMetadataUrl(), downloadInfo.getArchiveVersion(), downloadInfo.getMetadataVersion(), downloadInfo.getVariantName(), true);
                        }
                    } else {
                        Log.warn(error);
                        // A failure cancels the task and removes the library issue; only
                        // entitlement and token errors also reach
                        // onIssueDownloadFailedWithNoEntitlements.
                        cancelDownload(task.issueId, true, error);
                        boolean shouldNotifyAboutFailure = (error instanceof DownloadInfoException.NoEntitlements) || (error instanceof DownloadInfoException.InvalidEntitlements) || (error instanceof DownloadInfoException.EntitlementsExpired) || (error instanceof DownloadInfoException.NoToken);
                        if (shouldNotifyAboutFailure) {
                            DownloadCallbacks downloadCallbacks = task.listener.get();
                            if (downloadCallbacks != null) {
                                Log.debug("notifying onIssueDownloadFailedWithNoEntitlements");
                                downloadCallbacks.onIssueDownloadFailedWithNoEntitlements(task.issueId);
                            } else {
                                Log.warn("not notifying about issue ready, listener already released");
                            }
                        }
                    }
                });
    }

    private void submitDownload(DownloadTask task) {
        // Chooses where the LibraryIssue comes from. A new one is made when no directory exists
        // and none is cached; otherwise the cached one is used when present, or one is loaded from
        // the existing directory.
        final UUID issueId = task.issueId;
        final ContentValues issueValues = task.issueValues;
        // Named issueID but holds the guid, which is what Maggio uses to create or load the issue.
        final String issueID = issueValues.getAsString("guid");

        final File location = DataStorage.issueDownloadDir(mContext, mStorageLocation, issueId.toString());
        LibraryIssue libraryIssue = mIssues.get(issueId);

        if (location == null || !location.exists()) {
            // Download issue
            Log.debug("no previous issue directory, create");
            // A null location also forces the new-issue path, even when an issue is cached.
            if (libraryIssue == null || location == null) {
                downloadNewIssue(location, issueId, issueID, issueValues);
            } else {
                boolean mkdirs = location.mkdirs();
                if (!mkdirs) {
                    Log.warn("Could not create directory: " + location);
                }
                onLibraryIssue(issueId, libraryIssue, issueValues);
            }
        } else {
            // Continue downloading
            Log.debug("loading libraryIssue from existing data");
            if (libraryIssue != null) {
                onLibraryIssue(issueId, libraryIssue, issueValues);
            } else {
                // Loading is asynchronous. On failure the data is discarded and a new download
                // starts, and the listener is also told the process finished with the failure.
                Maggio.getInstance().loadLibraryIssue(issueID, location, new Maggio.LibraryIssueAdditionListener() {
                    @Override
                    public void onLoadedLibraryIssue(Maggio maggio, LibraryIssue libraryIssue, File libraryIssueDir) {
                        IssueDownloader.this.onLibraryIssue(issueId, libraryIssue, issueValues);
                    }

                    @Override
                    public void onFailedLoadingLibraryIssue(Maggio maggio, String failedIssueID, File libraryIssueDir, Exception reason) {
                        Log.error("issueID: " + failedIssueID + ", filePath: " + libraryIssueDir, reason);
                        IssueDownloader.this.deleteIssueDirAndDownload(location, issueId, issueID, issueValues);
                        mEventListener.onDownloadFailed(task.issueValues);
                        onDownloadProcessFinished(task, false, reason);
                    }
                });
            }
        }
    }

    private static void cancelDownload(DownloadTask task) {
        LibraryIssue libraryIssue = task.mLibraryIssue;
        if (libraryIssue != null) {
            try {
                // Exceptions from the library cancel are logged and swallowed, so the rest of the
                // cancel path still runs.
                libraryIssue.cancel();
            } catch (Exception e) {
                Log.error("unexpected error while cancelling LibraryIssue", e);
            }
        }
    }

    /**
     * Reports the completed download and its duration to the event listener.
     */
    private void writeEventDownloadCompleted(DownloadTask task) {
        long d = System.currentTimeMillis() - task.startMillis;
        mEventListener.onDownloadCompleted(task.issueValues, d);
    }

    /**
     * Reports to the event listener that the downloaded issue is ready to read.
     */
    private void writeEventIssueReady(ContentValues contentValues) {
        mEventListener.onDownloadedIssueIsReadyToRead(contentValues);
    }

    private void startPreparingForPresentation(final DownloadTask task, final UUID issueId, final LibraryIssue libraryIssue) {
        // Applies the zoom limit, then asks the library to prepare. Success goes to
        // notifyIssueReady; failure goes to the error handler, an ACTION_ERROR with message, and a
        // cancel that removes the library issue.
        Log.verbose("startPreparingForPresentation, uri: " + issueId);
        Float maxZoomFactor = mConfigProvider.issueMaxZoomFactor();
        libraryIssue.setCustomMaximumZoomFactor(maxZoomFactor);

        libraryIssue.startPreparingForPresentation(new LibraryIssue.PreparationListener() {
            @Override
            public void onLibraryIssuePrepared(LibraryIssue libraryIssue) {
                IssueDownloader.this.notifyIssueReady(issueId, libraryIssue);
            }

            @Override
            public void onLibraryIssuePreparationFailed(LibraryIssue failedLibraryIssue, Exception exception) {
                mErrorHandler.onIssuePreparationFailed("libraryIssue: " + failedLibraryIssue, exception);
                IssueDownloader.this.notifyError(task, exception);
                IssueDownloader.this.cancelDownload(issueId, true, exception);
            }
        });
    }

    /**
     * Removes remaining resources associated with issues.
     *
     * @param removeDownloadedIssues when true, issues still waiting for download information are skipped
     */
    public void deleteAllIssues(boolean removeDownloadedIssues) {
        // With removeDownloadedIssues false, every cached issue is cancelled and deleted. With
        // true, issues still awaiting download info are skipped in the loop, yet the cache is
        // cleared for all of them afterwards.
        for (UUID issueId : mIssues.keySet()) {
            if (removeDownloadedIssues && mIssuesWaitingForDownloadInformation.contains(issueId)) {
                continue;
            }
            mIssuesWaitingForDownloadInformation.remove(issueId);
            // A null error makes this a plain cancel that posts ACTION_STOPPED when a task exists;
            // the library issue is kept here and deleted just below.
            cancelDownload(issueId, false, null);
            LibraryIssue issue = mIssues.get(issueId);
            if (issue != null) {
                Maggio.getInstance().deleteLibraryIssue(issue);
            }
        }
        mIssues.clear();
    }

    /**
     * Removes remaining resources associated with issue.
     */
    public void deleteIssue(UUID issueId) {
        Assertions.assertMainThread();
        // Unlike cancelDownload, this always deletes the library issue and calls no event listener
        // or download callbacks.
        DownloadTask task = mTasks.get(issueId);
        if (task != null) {
            cancelDownloadTask(issueId, task, true);
        }
        deleteLibraryIssue(issueId);
    }

    public interface ErrorHandler {
        /**
         * Receives a text naming the failed issue and the exception from presentation preparation.
         */
        void onIssuePreparationFailed(String msg, Throwable exception);
    }

    public interface MaggioConfigurator {
        void ensureMaggio();
    }
}
