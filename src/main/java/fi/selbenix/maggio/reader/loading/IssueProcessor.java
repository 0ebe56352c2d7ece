/*
 * Turns a partially described issue into a fully processed one. It loads the issue model from a
 * partial JSON file, collects the page orientations that still need work, downloads the issue's
 * ads with an AdLoader, and waits until each orientation's files appear among the reported
 * relative paths. Once they do, it hands a PageOrientationProcessOperation to the RuleEngine.
 * Nearly all state changes run one at a time on a single-thread executor. Outside callbacks from
 * operations, the ad loader and callers are re-queued onto that executor, while every Listener
 * notification and the AdLoader start and cancel calls are posted to a Handler on the constructing
 * thread. A caller sets a listener, calls beginProcessing, reports files through
 * addedFileWithRelativePath and ends with allFilesAdded. The processor in turn reports progress,
 * readiness to open once the first spread is done, and then success with the serialized issue, or
 * failure.
 */
package fi.selbenix.maggio.reader.loading;

import z1.AtomicFile;

import android.os.Handler;
import android.os.Looper;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.AdInfo;
import fi.selbenix.maggio.reader.model.ContentData;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.PageFileReference;
import fi.selbenix.maggio.reader.model.PageOrientation;
import fi.selbenix.maggio.reader.model.Size;
import fi.selbenix.maggio.reader.model.Spread;
import fi.selbenix.maggio.reader.model.Thumbnail;
import fi.selbenix.maggio.reader.rendering.Operation;
import fi.selbenix.maggio.reader.rendering.PageOrientationProcessOperation;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation callbacks can arrive on any thread, so each one only re-queues its work onto the
 * internal executor.
 */
class IssueProcessor implements Operation.Listener {
    /**
     * Guards didFinish so that its serialization and success path run at most once, even though
     * checkForFinish may see isDone() true many times.
     */
    private boolean mDidFinish = false;
    private final AdManager mAdManager;
    private final File mPartialIssueJSONPath;
    private final File mIssueBasePath;
    private final RuleEngine mRuleEngine;
    private final File mAdsContainerDir;
    /**
     * Volatile because cancel() writes it on the caller's thread while executor tasks and handler
     * runnables read it.
     */
    private volatile boolean mCancelled;
    /**
     * Bound to the looper of the thread that runs the constructor, so that thread must have a
     * Looper. Listener calls and AdLoader start and cancel happen there.
     */
    private Handler mCallbackHandler;
    private Listener mListener;
    /**
     * Set by failedWithError or on success. The public entry points and ad callbacks check it and
     * stop accepting new work.
     */
    private volatile boolean mDone;
    private Issue mIssue;
    /**
     * Has a core size of 0, a maximum of 1 and an unbounded queue, so tasks run one at a time in
     * submission order. This serial order is what lets the waiting lists and counters below be
     * used without locks.
     */
    private Executor mInternalExecutor;
    /**
     * Operations handed to the rule engine and not yet reported back. Access is synchronized
     * because cancel() may clear the list from a thread other than the executor.
     */
    private ArrayList<Operation> mOperations;
    private boolean mHasBegun;
    /**
     * Orientations whose large image or thumbnails are unprocessed and whose operation has not
     * been started yet. Ad orientations whose ad failed move from here to
     * mFailedAdPageOrientations, and back again if that ad later loads.
     */
    private ArrayList<PageOrientation> mWaitingPageOrientations;
    /**
     * Orientations that were already fully processed when gathered. They stay here until every
     * thumbnail path has been reported as a ready file.
     */
    private ArrayList<PageOrientation> mWaitingPrerenderedThumbnails;
    private boolean mAdsHaveBeenLoaded;
    private boolean mHasNotifiedDelegateOfIssueReadyToBeOpened;
    private boolean mAllFilesHaveBeenAdded;
    /**
     * Orientations that have a content data path but no links yet. They wait for that content data
     * file to arrive.
     */
    private ArrayList<PageOrientation> mWaitingLinkPageOrientations;
    /**
     * Set once in gatherPageOrientations. It is only used as the denominator of the debug progress
     * log.
     */
    private int mTotalUnprocessedPageOrientations;
    /**
     * Raised for each finished or failed operation and for each orientation whose ad failed. It is
     * lowered again when a failed ad orientation is re-queued.
     */
    private int mTotalProcessedPageOrientations;
    /**
     * Last reported count of required orientations, so progress is only sent when the count
     * changes.
     */
    private int mProcessedRequiredPageOrientationsCount;
    private AdLoader mAdLoader;
    private HashSet<PageOrientation> mFailedAdPageOrientations;
    /**
     * Relative paths (relative to the issue base path) of files known to exist, from the disk scan
     * and from addedFileWithRelativePath. They are matched by exact string equality against model
     * paths, and duplicates are harmless because only contains() is used.
     */
    private ArrayList<String> mFilesReadyForProcessing;
    /**
     * Unprocessed orientations of the first spread only. These alone decide when the issue can be
     * opened. It stays null when nothing was waiting at gather time.
     */
    private ArrayList<PageOrientation> mRequiredProcessedPageOrientations;
    private CommonBitmapManagerInfoLoadListener mCommonBitmapManagerInfoLoadListener;


    /**
     * Every callback is posted to the handler thread and dropped if the processor was cancelled or
     * no listener is set when it runs.
     */
    public interface Listener {

        void onIssueProcessorSuccess(IssueProcessor processor, Issue issue, byte[] issueByteRepresentation, boolean hasUnprocessedAds);
        void onIssueProcessorFailure(IssueProcessor processor, Exception error);
        void onIssueProcessorProcessingProgress(IssueProcessor processor, float progress);
        void onIssueReadyToBeOpened(IssueProcessor processor, Issue issue);
        void onIssueProcessorAdDownloadFinish(IssueProcessor processor);
        void onIssueProcessorAdDownloadProgress(IssueProcessor processor, long totalDownloadedBytes, long totalExpectedBytes);
    }

    public IssueProcessor(AdManager adManager, File partialIssuePath, File issueBasePath, File adContainerPath, RuleEngine ruleEngine, CommonBitmapManagerInfoLoadListener listener) {
        mAdManager = adManager;
        mPartialIssueJSONPath = partialIssuePath;
        mIssueBasePath = issueBasePath;
        mRuleEngine = ruleEngine;
        mAdsContainerDir = adContainerPath;
        // Handler needs a non-null Looper here, so constructing on a thread without one fails.
        mCallbackHandler = new Handler(Looper.myLooper());
        mInternalExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        mFilesReadyForProcessing = new ArrayList<>();
        mOperations = new ArrayList<>();
        mCommonBitmapManagerInfoLoadListener = listener;
    }

    /**
     * Walks every page and stops at the first problem: an unprocessed large image, unprocessed
     * thumbnails, a thumbnail without a path, or a thumbnail file missing under mIssueBasePath.
     * Each problem is reported through failedWithError before returning false. It returns false
     * without reporting if cancellation is seen between pages.
     */
    private boolean assertIntegrity() {
        try {
            for (Page page : mIssue.getPages()) {
                if (mCancelled) {
                    return false;
                }
                for (PageOrientation pageOrientation : page.getPageOrientations()) {
                    if (page.isAdPage() || page.isAdPage() && !page.isAdLoaded()) {
                        // Ad pages are not checked
                    } else {
                        if (!pageOrientation.isLargeImageProcessed()) {
                            failedWithError(new Exception("Large image not processed"));
                            return false;
                        }
                        if (!pageOrientation.areThumbnailsProcessed()) {
                            failedWithError(new Exception("Thumbnails not processed"));
                            return false;
                        }
                        // Passes when the orientation has thumbnails, or when the spread uses
                        // landscape thumbnail layout and this is the portrait orientation; &&
                        // binds tighter than ||. Otherwise the orientation is rejected.
                        if (page.getSpread().getShouldUseLandscapeLayoutForThumbnails() &&
                                pageOrientation.getOrientation() == Orientation.PORTRAIT || pageOrientation.getThumbnails().size() > 0) {
                            for (Thumbnail thumbnail : pageOrientation.getThumbnails()) {
                                if (thumbnail.getFileReference().getFilePath() == null) {
                                    failedWithError(new Exception("Thumbnail doesn't have file path"));
                                    return false;
                                }
                                // Thumbnail paths are resolved against the issue base path, not
                                // the process working directory.
                                File expectedFile = new File(mIssueBasePath, thumbnail.getFileReference().getFilePath());
                                if (!expectedFile.exists()) {
                                    failedWithError(new Exception("Thumbnail file doesn't exist: " + expectedFile.getAbsolutePath()));
                                    return false;
                                }
                            }
                        } else {
                            failedWithError(new Exception("Landscape thumbnails not processed"));
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any runtime error while walking the model becomes a reported failure instead of
            // escaping the executor task.
            Log.error("unexpected error from assertIntegrity", e);
            failedWithError(new Exception(e));
            return false;
        }
    }

    /**
     * Clears mAdLoader at once, so any callback still queued from that loader fails its mAdLoader
     * != adLoader check. The loader's listener is detached and cancel is called on the handler
     * thread, the same thread that started it.
     */
    private void cancelOperationsAndAdLoading() {
        if (mAdLoader != null) {
            final AdLoader loader = mAdLoader;
            mAdLoader = null;
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    loader.setListener(null);
                    loader.cancel();
                }
            });
        }
        // Cancelled operations are removed from the list, so they no longer hold isDone() false.
        synchronized (mOperations) {
            if (mOperations != null && !mOperations.isEmpty()) {
                for (Operation operation : mOperations) {
                    operation.cancel();
                }
                mOperations.clear();
            }
        }
    }

    /**
     * Finishing is attempted only when no operations are outstanding, nothing waits for files,
     * links or thumbnails, and the ads are done.
     */
    private void checkForFinish() {
        Assertions.assertNotMainThread();
        if (isDone()) {
            didFinish();
        }
    }

    /**
     * Order matters: operations are started first so newly reported files are used, then readiness
     * is recomputed, then finishing is checked.
     */
    private void checkForStartingProcessing() {
        Assertions.assertNotMainThread();
        if (!isReadyForProcessing()) {
            // The issue has not been loaded yet.
            Log.warn("not ready for processing, pageOrientation not processed");
            return;
        }
        startProcessablePageOrientations();
        checkIsIssueReadyToBeOpened();
        checkForFinish();
    }

    /**
     * Counts how many required orientations are done and reports progress as a fraction of the
     * required list. Once every one counts as done, it announces readiness exactly once.
     */
    private void checkIsIssueReadyToBeOpened() {
        Assertions.assertNotMainThread();

        if (mCancelled) {
            return;
        }

        if (!hasBegunProcessing()) {
            throw new IllegalStateException("Processor must have been started first");
        }

        if (mHasNotifiedDelegateOfIssueReadyToBeOpened) {
            return;
        }

        boolean isIssueReady = true;
        // With no required list, because nothing was waiting at gather time, isIssueReady stays
        // true and the issue is announced as ready at once.
        if (mRequiredProcessedPageOrientations != null) {
            int processedRequired = 0;
            for (PageOrientation pageOrientation : mRequiredProcessedPageOrientations) {
                Page page = pageOrientation.getPage();
                boolean isPageOrientationReady = pageOrientation.isLargeImageProcessed() && pageOrientation.areThumbnailsProcessed();
                boolean failedAd = mFailedAdPageOrientations.contains(pageOrientation);
                boolean isAdReady = page.getAdID() == null || page.isAdLoaded() || failedAd;
                boolean isAdPage = page.getAdID() != null;
                // Any orientation on a page with an ad ID counts as done, as does any fully
                // processed orientation. So only a non-ad orientation still missing its large
                // image or thumbnails keeps the issue unready. Example: 4 required, 3 counted, so
                // progress 0.75 is sent.
                if ((!isAdReady || (isAdPage)) || isPageOrientationReady || failedAd) {
                    processedRequired++;
                } else {
                    isIssueReady = false;
                }
            }

            if (mProcessedRequiredPageOrientationsCount != processedRequired) {
                mProcessedRequiredPageOrientationsCount = processedRequired;
                notifyOfProgress((float) processedRequired / mRequiredProcessedPageOrientations.size());
            }
        }

        if (!isIssueReady) {
            return;
        }
        issueIsReadyToBeOpened();
    }

    /**
     * Gives each waiting orientation that has no thumbnail list yet a list of planned thumbnails.
     * An orientation whose list already exists, even an empty one, is left unchanged.
     */
    private void createThumbnailSizes() {
        Assertions.assertNotMainThread();
        for (PageOrientation pageOrientation : mWaitingPageOrientations) {
            // An orientation marked as having processed thumbnails must already have at least one
            // thumbnail.
            Assertions.assertTrue(!pageOrientation.areThumbnailsProcessed() || pageOrientation.getThumbnails().size() > 0);
            if (!pageOrientation.areThumbnailsProcessed()) {
                if (pageOrientation.getThumbnails() == null) {
                    pageOrientation.setThumbnails(createThumbnails(pageOrientation));
                }
            }
        }
    }

    /**
     * Plans one JPEG thumbnail for every size after the first in the spread's size list for this
     * page and orientation. It returns null, not an empty list, when the spread yields no sizes.
     */
    private static ArrayList<Thumbnail> createThumbnails(PageOrientation pageOrientation) {
        ArrayList<Thumbnail> thumbnails = new ArrayList<>();

        Page page = pageOrientation.getPage();
        ArrayList<Size> allSizes = page.getSpread().allImageSizes(page, pageOrientation.getOrientation());

        if (allSizes == null) {
            Log.warn("allSizes is null.");
            return null;
        }

        for (Size size : allSizes.subList(1, allSizes.size())) {
            // Sanity check. The rule is that thumbnail sizes must be integers.
            Assertions.assertTrue((int) size.width == size.width);
            Assertions.assertTrue((int) size.height == size.height);

            PageFileReference.PageFileReferenceType type = PageFileReference.PageFileReferenceType.JPEG;
            String parentDir = "";
            // For non-ad pages with a large image path, thumbnails are placed in the same
            // directory as the large image. Ad pages and pages without a path get a bare file
            // name.
            if (!pageOrientation.getPage().isAdPage() && pageOrientation.getPageFileReference().getFilePath() != null) {
                String largeImageFilePath = pageOrientation.getPageFileReference().getFilePath();
                File largeImageParentFile = new File(largeImageFilePath).getParentFile();
                parentDir = largeImageParentFile.getAbsolutePath();
            }

            // Example: page index 4 at 200x300 gives "thumb_5_<orientation in lower
            // case>_200x300.<extension>", because the page number is one-based.
            String fullFileName = "thumb_" + (page.getIndexInIssue() + 1) +
                    "_" + pageOrientation.getOrientation().toString().toLowerCase(Locale.US) +
                    "_" + (long) size.width + "x" + (long) size.height +
                    "." + type.getFileExtension();

            if (parentDir.length() > 0) {
                fullFileName = parentDir + File.separator + fullFileName;
            }

            // Create thumbnails
            PageFileReference thumbnailReference = new PageFileReference();
            thumbnailReference.setFilePath(fullFileName);
            thumbnailReference.setType(type);

            Thumbnail thumbnail = new Thumbnail();
            thumbnail.setFileReference(thumbnailReference);
            thumbnail.setSize(size);
            thumbnails.add(thumbnail);
        }
        return thumbnails;
    }

    /**
     * On success, the orientations of this ad that had been marked failed (and whose thumbnails
     * are unprocessed) go back to waiting, and their earlier progress count is undone. Waiting
     * pages for the ad are then marked loaded, which lets startProcessablePageOrientations start
     * their operations. On failure, every waiting orientation of the ad moves to the failed set
     * and counts as processed, so it no longer blocks isDone().
     */
    private void didEndLoadingAd(String identifier, boolean success) {
        Assertions.assertNotMainThread();
        if (success) {
            // Iterates over a clone because the set is changed inside the loop; iterating the set
            // itself would throw ConcurrentModificationException.
            for (PageOrientation failedPO : (HashSet<PageOrientation>) mFailedAdPageOrientations.clone()) {
                if (failedPO.getPage().getAdID().equals(identifier) && !failedPO.areThumbnailsProcessed()) {
                    Assertions.assertTrue(!mWaitingPageOrientations.contains(failedPO));
                    Assertions.assertTrue(mFailedAdPageOrientations.contains(failedPO));
                    mWaitingPageOrientations.add(failedPO);
                    mFailedAdPageOrientations.remove(failedPO);
                    mTotalProcessedPageOrientations -= 1;
                }
            }
            for (PageOrientation pageOrientation : mWaitingPageOrientations) {
                if (pageOrientation.getPage().getAdID() != null) {
                    if (pageOrientation.getPage().getAdID().equals(identifier) && !pageOrientation.getPage().isAdLoaded()) {
                        pageOrientation.getPage().setAdLoaded(true);
                    }
                }
            }

        } else {
            // Iterates over a clone for the same reason, since entries are removed from
            // mWaitingPageOrientations inside the loop.
            for (PageOrientation pageOrientation : (ArrayList<PageOrientation>) mWaitingPageOrientations.clone()) {
                if (pageOrientation.getPage().getAdID() != null) {
                    if (pageOrientation.getPage().getAdID().equals(identifier)) {
                        Assertions.assertTrue(mWaitingPageOrientations.contains(pageOrientation));
                        Assertions.assertTrue(!mFailedAdPageOrientations.contains(pageOrientation));
                        mFailedAdPageOrientations.add(pageOrientation);
                        mWaitingPageOrientations.remove(pageOrientation);
                        mTotalProcessedPageOrientations += 1;
                    }
                }
            }
        }
        // Both outcomes can change what is startable, ready or finished, so all three checks are
        // run again.
        startProcessablePageOrientations();
        checkIsIssueReadyToBeOpened();
        checkForFinish();
    }

    /**
     * Runs once. It makes sure readiness was announced, reports progress 1.0, and then serializes
     * the issue on the handler thread. Both failedWithError and
     * succeededWithIssueDataRepresentation begin with assertNotMainThread, so the result is queued
     * back onto the internal executor.
     */
    private void didFinish() {
        if (mDidFinish){
            return;
        }
        mDidFinish = true;
        checkIsIssueReadyToBeOpened();
        notifyOfProgress(1.0f);

        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                mIssue.setMandatoryPagesProcessed(true);

                // Serialize issue to JSON-encoded byte data
                final JSONObject finalJsonObject;
                try {
                    finalJsonObject = mIssue.jsonRepresentation();
                } catch (final JSONException e) {
                    Log.error(e);
                    mInternalExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            failedWithError(new Exception(e));
                        }
                    });
                    return;
                }
                mInternalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // getBytes() without an argument uses the platform default charset.
                        byte[] jsonString = finalJsonObject.toString().getBytes();
                        succeededWithIssueDataRepresentation(mIssue, jsonString);
                    }
                });
            }
        });
    }

    /**
     * Does nothing after cancellation. Otherwise it sets mDone before cancelling work, so ad
     * callbacks and entry points already queued stop early, and then posts the failure.
     */
    private void failedWithError(Exception error) {
        Assertions.assertNotMainThread();
        if (mCancelled) {
            return;
        }
        mDone = true;
        cancelOperationsAndAdLoading();

        notifyFailedWithError(error);
    }

    /**
     * Must run exactly once, right after the issue loads, as the assertions check. A fully
     * processed orientation goes to the prerendered list and any other goes to the waiting list.
     * Separately, one with a content data path but no links also goes to the link list.
     */
    private void gatherPageOrientations() {
        Assertions.assertTrue(mWaitingPageOrientations == null);
        Assertions.assertTrue(mTotalUnprocessedPageOrientations == 0);

        ArrayList<PageOrientation> waitingPageOrientations = new ArrayList<>();
        ArrayList<PageOrientation> waitingLinkPageOrientations = new ArrayList<>();
        ArrayList<PageOrientation> waitingPrerenderedThumbnails = new ArrayList<>();

        for (Page page : mIssue.getPages()) {
            for (PageOrientation pageOrientation : page.getPageOrientations()) {
                if (!pageOrientation.isLargeImageProcessed() || !pageOrientation.areThumbnailsProcessed()) {
                    waitingPageOrientations.add(pageOrientation);
                }
                if (pageOrientation.getPageFileReference().getContentDataPath() != null && pageOrientation.getLinks() == null) {
                    waitingLinkPageOrientations.add(pageOrientation);
                }
                if (pageOrientation.isLargeImageProcessed() && pageOrientation.areThumbnailsProcessed()) {
                    waitingPrerenderedThumbnails.add(pageOrientation);
                }
            }
        }
        mWaitingPrerenderedThumbnails = waitingPrerenderedThumbnails;
        mWaitingPageOrientations = waitingPageOrientations;
        mWaitingLinkPageOrientations = waitingLinkPageOrientations;
        mTotalUnprocessedPageOrientations = mWaitingPageOrientations.size();
        mFailedAdPageOrientations = new HashSet<>();
        // When nothing waits, the method returns before the required list is built, which leaves
        // mRequiredProcessedPageOrientations null.
        if (mWaitingPageOrientations.size() == 0) {
            return;
        }
        ArrayList<PageOrientation> processedRequired = new ArrayList<>();

        // Only the first spread's unprocessed orientations gate the "ready to be opened"
        // notification.
        for (Page page : ((Spread) mIssue.getSpreads().get(0)).getPages()) {
            for (PageOrientation pageOrientation : page.getPageOrientations()) {
                if ((!pageOrientation.isLargeImageProcessed() || !pageOrientation.areThumbnailsProcessed())) {
                    processedRequired.add(pageOrientation);
                }
            }
        }

        mRequiredProcessedPageOrientations = processedRequired;
        mProcessedRequiredPageOrientationsCount = 0;
        notifyOfProgress(0);
    }

    /**
     * Failed ad orientations are not checked here; they were already taken out of the waiting
     * list.
     */
    private boolean isDone() {
        return (mOperations == null || mOperations.isEmpty())
                && mWaitingPageOrientations.isEmpty() && mWaitingPrerenderedThumbnails.isEmpty()
                && mAdsHaveBeenLoaded && mWaitingLinkPageOrientations.isEmpty();
    }

    /**
     * mIssue is assigned only after the partial JSON has loaded without error in beginProcessing.
     */
    private boolean isReadyForProcessing() {
        return mIssue != null;
    }

    /**
     * The rule engine is told by issue ID, and the listener notification is posted. The flag
     * blocks any repeat announcement.
     */
    private void issueIsReadyToBeOpened() {
        mIssue.setMandatoryPagesProcessed(true);
        mHasNotifiedDelegateOfIssueReadyToBeOpened = true;
        mRuleEngine.mandatoryPagesProcessed(mIssue.getID());
        notifyIssueIsReadyToBeOpened(mIssue);
    }

    /**
     * Cancellation and a missing listener are checked when the posted runnable runs, not when it
     * is posted, so a cancel in between suppresses the call. The notify methods below follow the
     * same pattern.
     */
    private void notifyDidSucceed(final Issue issue, final byte[] issueDataRepresentation, final boolean hasUnprocessedAds) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueProcessorSuccess(IssueProcessor.this, issue, issueDataRepresentation, hasUnprocessedAds);
            }
        });
    }

    private void notifyFailedWithError(final Exception error) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueProcessorFailure(IssueProcessor.this, error);
            }
        });
    }

    private void notifyIssueIsReadyToBeOpened(final Issue issue) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueReadyToBeOpened(IssueProcessor.this, issue);
            }
        });
    }

    private void notifyOfAdDownloadFinished() {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueProcessorAdDownloadFinish(IssueProcessor.this);
            }
        });
    }

    private void notifyOfAdDownloadProgress(final long totalDownloadedBytes, final long totalExpectedBytes) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueProcessorAdDownloadProgress(IssueProcessor.this, totalDownloadedBytes, totalExpectedBytes);
            }
        });
    }

    /**
     * progress ranges from 0 to 1, as a fraction of required orientations, and is forced to 1.0 on
     * finish.
     */
    private void notifyOfProgress(final float progress) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldNotNotify()) {
                    return;
                }
                mListener.onIssueProcessorProcessingProgress(IssueProcessor.this, progress);
            }
        });
    }

    /**
     * Starts the recursive scan with an empty prefix, so top-level entries are recorded by their
     * bare names.
     */
    private void readFilesAlreadyOnDisk() {
        String path = "";
        readFilesAlreadyOnDiskInternal(mIssueBasePath, path);
    }

    /**
     * Records every regular file under dirFile as a path relative to the base. Example:
     * base/pages/p1.jpg becomes "pages" + File.separator + "p1.jpg". When listFiles returns null
     * (not a directory, or an I/O error), that directory is skipped.
     */
    private void readFilesAlreadyOnDiskInternal(File dirFile, String dirPath) {
        if (Log.isDebug()) {
            Log.debug("readFilesAlreadyOnDiskInternal, directory: " + dirFile + ", path: " + dirPath);
        }
        File[] allFilesInDirectory = dirFile.listFiles();
        if (allFilesInDirectory != null) {
            for (File fileChild : allFilesInDirectory) {
                String childPath;
                if (dirPath.length() > 0) {
                    childPath = dirPath + File.separator + fileChild.getName();
                } else {
                    childPath = fileChild.getName();
                }
                if (fileChild.isDirectory()) {
                    readFilesAlreadyOnDiskInternal(fileChild, childPath);
                } else if (fileChild.isFile()) {
                    mFilesReadyForProcessing.add(childPath);
                }
            }
        }
    }

    private boolean shouldNotNotify() {
        return mCancelled || mListener == null;
    }

    /**
     * With no ad identifiers, ads count as loaded at once. Otherwise each loader callback is
     * re-queued onto the executor and ignored after cancel or completion, or when it comes from a
     * loader that is no longer current.
     */
    private void startLoadingAds() {
        ArrayList<String> adIdentifiers = mIssue.getAdIdentifiers();
        if (adIdentifiers == null || adIdentifiers.isEmpty()) {
            mAdsHaveBeenLoaded = true;
            notifyOfAdDownloadFinished();
            return;
        }
        mAdsHaveBeenLoaded = false;
        mAdLoader = new AdLoader(mAdManager);
        mAdLoader.setListener(new AdLoader.Listener() {
            @Override
            public void onAdLoaded(final AdLoader adLoader, final String identifier) {
                mInternalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || mDone) {
                            return;
                        }
                        if (mAdLoader != adLoader) {
                            return;
                        }
                        didEndLoadingAd(identifier, true);
                    }
                });
            }

            @Override
            public void onAdLoadFailed(final AdLoader adLoader, final String identifier) {
                mInternalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || mDone) {
                            return;
                        }
                        if (mAdLoader != adLoader) {
                            return;
                        }
                        didEndLoadingAd(identifier, false);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final AdLoader adLoader, final long totalDownloadedBytes, final long totalExpectedBytes) {
                mInternalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || mDone) {
                            return;
                        }
                        if (mAdLoader != adLoader) {
                            return;
                        }

                        String percentageProgress = "";
                        // The guard avoids dividing by zero when the total size is unknown.
                        // Example: 512 of 2048 bytes gives ", 25%".
                        if (totalExpectedBytes > 0) {
                            percentageProgress = ", " + (100 * totalDownloadedBytes / totalExpectedBytes) + "%";
                        }

                        Log.debug("onDownloadProgress " + totalDownloadedBytes + "/" + totalExpectedBytes + percentageProgress);

                        notifyOfAdDownloadProgress(totalDownloadedBytes, totalExpectedBytes);
                    }
                });
            }

            @Override
            public void onFinished(final AdLoader adLoader, boolean hadFailures) {
                mInternalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || mDone) {
                            return;
                        }
                        if (mAdLoader != adLoader) {
                            return;
                        }

                        Log.info("onFinished AdLoader");

                        // Per-ad outcomes were already applied by onAdLoaded and onAdLoadFailed;
                        // this only closes the ad phase so that isDone() can become true.
                        mAdsHaveBeenLoaded = true;
                        notifyOfAdDownloadFinished();
                        checkIsIssueReadyToBeOpened();
                        checkForFinish();
                    }
                });
            }
        });

        try {
            // On failure, mDone is set, and beginProcessing sees it right after this method
            // returns.
            mAdLoader.prepareForLoadingAds(mAdsContainerDir);
        } catch (Exception e) {
            failedWithError(e);
            return;
        }

        for (String adIdentifier : adIdentifiers) {
            AdInfo adInfo = mIssue.getAdInfo(adIdentifier);
            // Each identifier must have matching AdInfo in the issue, because its result is
            // dereferenced directly.
            mAdLoader.queueAd(adInfo.getIdentifier(), adInfo.getPackageURL(), adInfo.getByteSize());
        }

        // Loading starts on the handler thread. The null check covers a cancel that cleared
        // mAdLoader before this runnable ran.
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdLoader != null) {
                    mAdLoader.startLoading();
                }
            }
        });
    }

    /**
     * Makes three passes over the waiting lists, comparing them with the ready files. Each pass
     * removes an entry by index and steps i back, so the element that shifts into slot i is not
     * skipped.
     */
    private void startProcessablePageOrientations() {
        Assertions.assertNotMainThread();

        if (mIssue.getIssueBasePath() == null) {
            throw new IllegalStateException("Issue base path is null");
        }

        if (mWaitingLinkPageOrientations.size() > 0) {
            for (int i = 0; i < mWaitingLinkPageOrientations.size(); i++) {
                PageOrientation pageOrientation = mWaitingLinkPageOrientations.get(i);
                String contentDataPath = pageOrientation.getPageFileReference().getContentDataPath();
                if (mFilesReadyForProcessing.contains(contentDataPath)) {
                    File contentDataFile = new File(mIssue.getIssueBasePath(), contentDataPath);
                    ContentDataLoader contentDataLoader = new ContentDataLoader();
                    ContentData data = contentDataLoader.loadContentData(contentDataFile);
                    if (data != null) {
                        pageOrientation.setContentData(data);
                    }
                    // An orientation leaves the link list once its file is present, even if
                    // loadContentData returned null.
                    mWaitingLinkPageOrientations.remove(i);
                    i--;
                }
            }
        }

        // getThumbnails() must be non-null here. An empty list is dropped at once, and any other
        // list is dropped only when every thumbnail path is a ready file.
        if (mWaitingPrerenderedThumbnails.size() > 0) {
            for (int i = 0; i < mWaitingPrerenderedThumbnails.size(); i++) {
                PageOrientation pageOrientation = mWaitingPrerenderedThumbnails.get(i);
                ArrayList<Thumbnail> thumbnails = pageOrientation.getThumbnails();
                if (!thumbnails.isEmpty()) {
                    boolean thumbnailFilesExist = true;
                    for (Thumbnail thumbnail : thumbnails) {
                        String thumbnailPath = thumbnail.getFileReference().getFilePath();
                        if (!(thumbnailFilesExist && mFilesReadyForProcessing.contains(thumbnailPath))) {
                            thumbnailFilesExist = false;
                        }
                    }
                    if (thumbnailFilesExist) {
                        mWaitingPrerenderedThumbnails.remove(i);
                        i--;
                    }
                } else {
                    mWaitingPrerenderedThumbnails.remove(i);
                    i--;
                }
            }
        }

        boolean removePageOrientation = false;
        for (int i = 0; i < mWaitingPageOrientations.size(); i++) {
            PageOrientation pageOrientation = mWaitingPageOrientations.get(i);
            if (pageOrientation.getPage().getAdID() == null) {
                // Orientations of UNKNOWN type are never started and stay in the waiting list.
                if (pageOrientation.getPageFileReference().getType() == PageFileReference.PageFileReferenceType.UNKNOWN) {
                    continue;
                }
                // MDF pages need their MDF, bitmap store and text store files, and also the common
                // bitmap manager loaded. The listener must therefore be set for MDF issues.
                if (pageOrientation.getPageFileReference().getType() == PageFileReference.PageFileReferenceType.MDF) {
                    String MDFFilePath = pageOrientation.getPageFileReference().getMdfPath();
                    String pixelStorePath = pageOrientation.getPageFileReference().getBitmapStorePath();
                    String textStorePath = pageOrientation.getPageFileReference().getTextStorePath();
                    Assertions.assertTrue(mCommonBitmapManagerInfoLoadListener != null);
                    removePageOrientation = mFilesReadyForProcessing.contains(MDFFilePath)
                            && mFilesReadyForProcessing.contains(pixelStorePath)
                            && mFilesReadyForProcessing.contains(textStorePath)
                            && mCommonBitmapManagerInfoLoadListener.isCommonBitmapManagerLoaded();
                    pageOrientation.setLargeImageProcessed(true);
                } else {
                    String pageOrientationFilePath = pageOrientation.getPageFileReference().getFilePath();
                    removePageOrientation = mFilesReadyForProcessing.contains(pageOrientationFilePath);
                    pageOrientation.setLargeImageProcessed(true);
                }
                if (!removePageOrientation) {
                    continue;
                }
            } else {
                // Ad orientations do not depend on page files; they start as soon as their ad is
                // marked loaded.
                if (!pageOrientation.getPage().isAdLoaded()) {
                    continue;
                }
            }
            mWaitingPageOrientations.remove(i);
            i--;
            // An operation is created only when the orientation still lacks its large image or
            // thumbnails. For non-ad pages the large-image flag was set above, so the thumbnails
            // decide.
            if ((!pageOrientation.isLargeImageProcessed() || !pageOrientation.areThumbnailsProcessed())) {
                Operation operation = new PageOrientationProcessOperation(pageOrientation);
                operation.setListener(this);
                mRuleEngine.addOperation(operation);
                synchronized (mOperations) { mOperations.add(operation); }
            }
        }
    }

    /**
     * The integrity check runs before success is reported, and may report failure itself.
     * hasUnprocessedAds is true when any ad orientation ended in the failed set.
     */
    private void succeededWithIssueDataRepresentation(Issue issue, byte[] issueDataRepresentation) {
        Assertions.assertNotMainThread();
        boolean integrityOK = assertIntegrity();

        if (mCancelled) {
            return;
        }

        if (!integrityOK) {
            return;
        }

        boolean hasUnprocessedAds = mFailedAdPageOrientations.size() > 0;
        mDone = true;

        notifyDidSucceed(issue, issueDataRepresentation, hasUnprocessedAds);
    }

    /**
     * Stores the current model at the same path beginProcessing reads from. A processor later
     * started on that path therefore skips orientations already done. A serialization error is
     * only logged and does not fail processing.
     */
    private void writePartialJSONToDisk() {
        Assertions.assertNotMainThread();

        final JSONObject finalJsonObject;
        try {
            finalJsonObject = mIssue.jsonRepresentation();
        } catch (JSONException e) {
            Log.error(e);
            return;
        }

        byte[] jsonString = finalJsonObject.toString().getBytes();

        AtomicFile partialJSONFile = new AtomicFile(mPartialIssueJSONPath);
        FileOutputStream partialJSONOutputStream = null;
        try {
            // On IOException, the file and stream are passed to IOUtils.failSilently instead of
            // being finished.
            partialJSONOutputStream = partialJSONFile.startWrite();
            partialJSONOutputStream.write(jsonString);
            partialJSONFile.finishWrite(partialJSONOutputStream);

        } catch (IOException e) {
            Log.error(e);
            IOUtils.failSilently(partialJSONFile, partialJSONOutputStream);
        }
    }

    /**
     * Can be called from any thread. The path must be relative to the issue base path, in the same
     * form the model uses. Paths are recorded even before the issue has loaded, so files that
     * arrive early are counted once processing starts.
     */
    public void addedFileWithRelativePath(String pathString) {
        if (mCancelled || mDone) {
            Log.warn("already canceled or done, not adding file: %s", pathString);
            return;
        }

        final String path = pathString;

        mInternalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    Log.warn("already canceled not adding file: %s", path);
                    return;
                }
                Log.verbose("adding file to mFilesReadyForProcessing: %s", path);
                mFilesReadyForProcessing.add(path);
                if (!isReadyForProcessing()) {
                    // Not yet ready for processing. The issue must be loaded first to start processing.
                    Log.warn("not yet ready for processing, skipping processing start for path %s", path);
                    return;
                }
                checkForStartingProcessing();
            }
        });

    }

    /**
     * If the issue has not loaded yet, only the flag is set, and beginProcessing calls this again
     * after its first start pass. Otherwise, after one more start pass, anything still waiting for
     * content data, or any non-ad orientation still waiting, means its files never came and
     * processing fails. Ad orientations may keep waiting for their download.
     */
    public void allFilesAdded() {
        if (mCancelled || mDone) {
            return;
        }

        mInternalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                mAllFilesHaveBeenAdded = true;
                if (!isReadyForProcessing()) {
                    // Not yet ready for processing. The issue must be loaded first to start processing.
                    return;
                }
                checkForStartingProcessing();
                if (mWaitingLinkPageOrientations.size() > 0) {
                    Log.error("All files have been added for issue '" + mIssue.getID() + "', but there are still pageOperations waiting for link processing: '" + mWaitingLinkPageOrientations + "'.");
                    failedWithError(new Exception("All files added but there are still pageOrientations waiting for link processing, total: " + mWaitingPageOrientations.size() + ", first: " + (mWaitingPageOrientations.size() > 0 ? mWaitingPageOrientations.get(0) : null)));
                    return;
                }
                for (PageOrientation pageOrientation : mWaitingPageOrientations) {
                    if (!pageOrientation.getPage().isAdPage()) {
                        Log.error("All files have been added for issue '" + mIssue.getID() + "', but there are still pageOperations waiting for processing: '" + mWaitingPageOrientations + "'.");
                        failedWithError(new Exception("Non-ad files waiting for processing to start even after all files have been added"));
                        // Stops after the first offending orientation, so the failure is reported
                        // only once.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Refuses a second start or a start after cancel or completion. The real work is queued: load
     * and publish the issue, gather orientations, start ads, plan thumbnails, scan existing files
     * and start whatever is ready. Gathering must come before createThumbnailSizes, which iterates
     * the waiting list. The disk scan must come before the start pass, so files already present
     * count.
     */
    public void beginProcessing() {
        if (mCancelled || mDone) {
            Log.warn("refusing to begin processing, cancelled: %s, done: %s", mCancelled, mDone);
            return;
        }
        if (hasBegunProcessing()) {
            Log.warn("processing already began.");
            return;
        }
        mHasBegun = true;

        mInternalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any error while loading or preparing the issue ends processing with a
                    // failure, and mIssue stays null.
                    Issue tempIssue = Issue.loadIssue(mPartialIssueJSONPath);

                    tempIssue.setIssueBasePath(mIssueBasePath);
                    tempIssue.setAdsContainerPath(mAdsContainerDir);
                    // Native render variants need the common bitmap manager info loaded
                    if (tempIssue.isNativeRenderVariant() && mCommonBitmapManagerInfoLoadListener != null) {
                        mCommonBitmapManagerInfoLoadListener.loadedCommonBitmapManagerInfoForIssue(tempIssue);
                    }
                    mIssue = tempIssue;
                    mRuleEngine.processingBegan(mIssue.getID());
                } catch (Exception e) {
                    Log.error(e);
                    failedWithError(new Exception(e));
                    return;
                }
                gatherPageOrientations();
                startLoadingAds();
                // startLoadingAds may already have failed processing.
                if (mDone) {
                    return;
                }
                // With nothing to process and ads already loaded or absent, the processor finishes
                // at once and skips the disk scan.
                if (mWaitingPageOrientations.size() == 0 && mWaitingPrerenderedThumbnails.size() == 0 && mAdsHaveBeenLoaded) {
                    didFinish();
                    return;
                }


                createThumbnailSizes();


                readFilesAlreadyOnDisk();

                if (!isReadyForProcessing()) {
                    // Not yet ready for processing. The issue must be loaded first to start processing.
                    return;
                }

                checkForStartingProcessing();

                // Replays an allFilesAdded call that arrived while the issue was still loading.
                // The replay is queued again on the executor.
                if (mAllFilesHaveBeenAdded) {
                    allFilesAdded();
                }
            }
        });
    }

    /**
     * Has no effect once done. Cancelling stops all further notifications, including any already
     * posted, and sends no failure callback. Because mHasBegun is cleared, hasBegunProcessing()
     * reports false.
     */
    public void cancel() {
        if (mCancelled || mDone) {
            return;
        }
        mCancelled = true;
        mHasBegun = false;
        cancelOperationsAndAdLoading();
    }

    public boolean hasBegunProcessing() {
        return mHasBegun;
    }

    /**
     * The operation is removed and counted. Only a required operation's failure fails the whole
     * issue; other failures are just counted.
     */
    @Override
    public void operationDidFailWithError(final Operation operation, final Exception error) {
        if (mCancelled || mDone) {
            return;
        }
        mInternalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                synchronized (mOperations) { mOperations.remove(operation); }
                mTotalProcessedPageOrientations += 1;
                if (operation.isRequired()) {
                    failedWithError(error);
                }
            }
        });
    }

    /**
     * After each finished operation, readiness and finishing are rechecked. While work remains,
     * the partial model is written to disk. Example log: 3 of 12 gives "3/12 (25%)".
     */
    @Override
    public void operationDidFinish(final Operation operation, Object result) {
        if (mCancelled || mDone) {
            return;
        }
        mInternalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                synchronized (mOperations) { mOperations.remove(operation); }
                mTotalProcessedPageOrientations += 1;
                checkIsIssueReadyToBeOpened();
                Log.debug("Processing progress (all page orientations): " + mTotalProcessedPageOrientations + "/" + mTotalUnprocessedPageOrientations
                        + " (" + (int) (mTotalProcessedPageOrientations * 100.0f / mTotalUnprocessedPageOrientations) + "%)");
                checkForFinish();
                if (!isDone()) {
                    writePartialJSONToDisk();
                }
            }
        });
    }

    /**
     * After a cancel the partial JSON is kept on disk. Otherwise it is deleted if a path was
     * given.
     */
    public void removeTempFiles() {
        if (mCancelled) {
            return;
        }
        if (mPartialIssueJSONPath != null) {
            mPartialIssueJSONPath.delete();
        }
    }

    /**
     * A listener that is null when a notification runs simply misses it; set this before
     * beginProcessing to receive every event.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
