/*
 * Loads one issue by downloading its metadata and archive, extracting the archive while it is
 * still arriving, and handing the extracted files to an IssueProcessor. Download, extraction and
 * processor callbacks run on the main thread and set completion flags; the check methods read
 * these flags to decide when to tell the listener that the issue can be opened, that downloading
 * is complete, and that the load succeeded. Metadata is serialized on a single background thread,
 * written on the file-system executor, and then posted back to the main thread. clearState cancels
 * every helper object and returns the state to INITIALIZED, so a finished, failed or cancelled
 * context can be started again. Download progress joins archive and ad byte counts against a
 * baseline that is latched once per start.
 */
package fi.selbenix.maggio.reader.loading;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;

import atomicfile.AtomicFileWriter;
import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.utils.RichieErrorReporting;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IssueLoadContext {

    /**
     * Callbacks come from main-thread code paths. mListener is used without a null check, so
     * setListener has to be called before any start method.
     */
    public interface Listener {
        DataProcessor issueLoadContextDataProcessor(IssueLoadContext context, boolean forMetadata);

        void issueLoadContextIssueReadyToBeOpened(IssueLoadContext context, Issue issue);

        void issueLoadContextLoadSucceeded(IssueLoadContext context);

        void issueLoadContextDownloadComplete(IssueLoadContext context);

        void issueLoadContextLoadCancelled(IssueLoadContext context);

        void issueLoadContextLoadFailed(IssueLoadContext context, Exception error);

        void issueLoadContextProgressedDownload(IssueLoadContext context, long bytesDownloaded, long bytesTotal);

        void issueLoadContextProgressedProcessing(IssueLoadContext context, float progress);

        void issueLoadContextMetadataDownloaded(IssueLoadContext context);

        void issueLoadContextReceivedRequiredArchiveDownloadSize(IssueLoadContext context, long archiveDownloadSize);

        void issueLoadContextStartedDownload(IssueLoadContext context);

        void issueLoadContextFinishedExtracting(IssueLoadContext context);

        void issueLoadContextFinishedProcessing(IssueLoadContext context, Issue issue, byte[] issueCookie, boolean wasAlreadyLoaded);

        void issueLoadContextReceivedResponse(IssueLoadContext context, boolean resuming, long usedSeconds);
        void issueLoadContextResumedDownload(IssueLoadContext context);
    }

    /**
     * startOrContinueDownload sets DOWNLOADING. Archive success or continueProcessing sets
     * PROCESSING. Processor success sets PROCESSED. clearState returns the state to INITIALIZED.
     */
    public static enum State {
        INVALID, INITIALIZED, DOWNLOADING, PROCESSING, PROCESSED
    }

    /**
     * cancel() does nothing in INITIALIZED or PROCESSED, and each public start method asserts
     * INITIALIZED.
     */
    private State mState;

    private RuleEngine mRuleEngine;
    private AdManager mAdManager;
    private String mIssueID;
    private URL mArchiveURL;
    /**
     * A value of zero or below means the size is not known yet. The download callbacks replace it
     * with the length the server reports.
     */
    private long mArchiveDownloadSize;
    private int mArchiveVersion;
    private boolean mArchiveDataNeedsProcessing;
    private URL mMetadataURL;
    private long mMetadataDownloadSize;
    private int mMetadataVersion;
    private boolean mMetadataNeedsProcessing;
    private File mMetadataXMLPath;
    private File mPartialIssueJSONPath;
    private File mDownloadDestinationDirectory;
    private File mExtractionDirectory;
    private File mAdsContainerDir;
    private IUrlDownloadQueue mUrlDownloadQueue;
    private Executor mFileSystemExecutor;
    private Listener mListener;
    private Executor mInternalExecutor;
    private Executor mBackgroundExecutor;
    private Handler mMainThreadHandler;

    private IssueDownload mIssueDownload;
    private ArchiveExtractor mArchiveExtractor;
    private MetadataDownload mMetadataDownload;
    private File mDownloadDestinationFile;
    private long mArchiveBytesDownloaded;
    private long mAdBytesExpected;
    private long mAdBytesDownloaded;
    private long mTotalBytesExpected;
    private long mTotalBytesDownloaded;
    private boolean mArchiveDownloaded;
    private boolean mMetadataDownloaded;
    private boolean mAdsDownloaded;
    private boolean mPackageExtracted;
    /**
     * Makes sure issueLoadContextIssueReadyToBeOpened is posted at most once per start. Each start
     * method resets it to false.
     */
    private boolean mHasNotifiedOfIssueReadyToBeOpened;
    /**
     * Set before clearState in cancel(), so callbacks and runnables that are still queued see
     * wasCancelled() and return early. clearState itself does not reset this flag.
     */
    private boolean mCancelled;
    private DataProcessor mPackageDataProcessor;
    private Issue mMetadataIssue;
    private boolean mIssueProcessed;
    private float mProcessingProgress;
    private Issue mProcessedIssue;
    private IssueProcessor mIssueProcessor;
    /**
     * The byte count that is subtracted from the totals, so reported progress starts near zero.
     * Negative means unset.
     */
    private long mByteCountAtStartOfTellingRealProgress;
    private CommonBitmapManagerInfoLoadListener mCommonBitmapManagerInfoLoadListener;

    /**
     * Only the first response of a load sets this, because later responses find it already
     * positive. notifyDownloadProgressed compares the elapsed time against it.
     */
    private long mFirstDownloadResponseTime;
    private long mBytesDownloadedBeforeResume;

    public IssueLoadContext(RuleEngine ruleEngine,
                            AdManager adManager,
                            String issueID,
                            URL archiveURL,
                            long archiveDownloadSize,
                            int archiveVersion,
                            boolean archiveDataNeedsProcessing,
                            URL metadataURL,
                            long metadataDownloadSize,
                            int metadataVersion,
                            boolean metadataDataNeedsProcessing,
                            File metadataXMLPath,
                            File partialIssueJSONPath,
                            File downloadDestinationDirectory,
                            File extractionDirectory,
                            File adsContainerDir,
                            IUrlDownloadQueue urlDownloadQueue,
                            Executor fileSystemExecutor,
                            CommonBitmapManagerInfoLoadListener commonBitmapManagerInfoLoadListener) {
        mRuleEngine                  = ruleEngine;
        mAdManager                   = adManager;
        mIssueID                     = issueID;
        mArchiveURL                  = archiveURL;
        mArchiveDownloadSize         = archiveDownloadSize;
        mArchiveVersion              = archiveVersion;
        mArchiveDataNeedsProcessing  = archiveDataNeedsProcessing;
        mMetadataURL                 = metadataURL;
        mMetadataDownloadSize        = metadataDownloadSize;
        mMetadataVersion             = metadataVersion;
        mMetadataNeedsProcessing     = metadataDataNeedsProcessing;
        mMetadataXMLPath             = metadataXMLPath;
        mPartialIssueJSONPath        = partialIssueJSONPath;
        mDownloadDestinationDirectory= downloadDestinationDirectory;
        mExtractionDirectory         = extractionDirectory;
        mAdsContainerDir             = adsContainerDir;
        mUrlDownloadQueue            = urlDownloadQueue;
        mFileSystemExecutor          = fileSystemExecutor;

        mState                  = State.INITIALIZED;
        // A single thread means metadata JSON serialization jobs run one at a time, in the order
        // they were submitted.
        mBackgroundExecutor     = Executors.newSingleThreadExecutor();
        mInternalExecutor       = mBackgroundExecutor;
        mByteCountAtStartOfTellingRealProgress = -1;
        mMainThreadHandler      = new Handler(Looper.getMainLooper());

        // Each directory is created only when missing. If creation fails, construction fails
        // instead of a later write failing.
        if (!mAdsContainerDir.exists() && !mAdsContainerDir.mkdirs()) {
            throw new IllegalStateException("unable to create ads container directory: " + mAdsContainerDir);
        }

        if (!mDownloadDestinationDirectory.exists() && !mDownloadDestinationDirectory.mkdirs()) {
            throw new IllegalStateException("unable to create download directory: " + mDownloadDestinationDirectory);
        }

        mCommonBitmapManagerInfoLoadListener = commonBitmapManagerInfoLoadListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * A fresh load clears every completion flag, including mAdsDownloaded, and starts the archive
     * download from the beginning.
     */
    public void startDownload() {
        Assertions.assertTrue(mState == State.INITIALIZED);

        mMetadataDownloaded         = false;
        mAdsDownloaded              = false;
        mArchiveDownloaded          = false;
        mCancelled                  = false;
        mPackageExtracted           = false;
        mHasNotifiedOfIssueReadyToBeOpened          = false;

        startOrContinueDownload(false);
    }

    /**
     * Unlike startDownload, this keeps mAdsDownloaded as it is and asks IssueDownload to reuse a
     * partial archive file that is already on disk.
     */
    public void continueDownload() {
        Assertions.assertTrue(mState == State.INITIALIZED);

        mCancelled                  = false;
        mMetadataDownloaded         = false;
        mArchiveDownloaded          = false;
        mPackageExtracted           = false;
        mHasNotifiedOfIssueReadyToBeOpened          = false;

        startOrContinueDownload(true);
    }

    /**
     * Assumes the archive is already extracted and the metadata is already saved, so only the
     * processor runs. Its flags are set to true so the ready and success checks can pass.
     */
    public void continueProcessing() {
        Assertions.assertTrue(mState == State.INITIALIZED);

        mCancelled                  = false;
        mArchiveDownloaded          = true;
        mPackageExtracted           = true;
        mMetadataDownloaded         = true;
        mHasNotifiedOfIssueReadyToBeOpened          = false;

        mRuleEngine.downloadBegan(mIssueID);

        mState = State.PROCESSING;

        startProcessing(); //This will create a new IssueProcessor

        // allFilesAdded comes before the begin check. mPackageExtracted is true here, so
        // checkStartingIssueProcessor then calls beginProcessing.
        mIssueProcessor.allFilesAdded();

        checkStartingIssueProcessor();
    }

    public void cancel() {
        if (mState == State.PROCESSED || mState == State.INITIALIZED) {
            return;
        }

        // The flag must be set before clearState cancels the helpers, so that any cancellation
        // callback they trigger is ignored.
        mCancelled = true;
        clearState();

        mListener.issueLoadContextLoadCancelled(this);
    }

    public String getIssueID() {
        return mIssueID;
    }

    public long getExpectedArchiveDownloadSize() {
        return mArchiveDownloadSize;
    }

    public long getAdBytesDownloaded() {
        return mAdBytesDownloaded;
    }

    public boolean isDownloading() {
        return mState == State.DOWNLOADING;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public File getExtractionDirectory() {
        return mExtractionDirectory;
    }

    private void startOrContinueDownload(final boolean continueDownload) {
        // Guards against starting twice. These references are only nulled by clearState, or one by
        // one as each helper finishes.
        if (mArchiveExtractor != null || mIssueDownload != null || mIssueProcessor != null || mMetadataDownload != null) {
            throw new IllegalStateException("Internal object exists");
        }

        mRuleEngine.downloadBegan(mIssueID);

        mArchiveDownloaded = false;
        // Resetting the baseline makes each new start latch its own progress offset.
        mByteCountAtStartOfTellingRealProgress = -1;

        // Both callers set mMetadataDownloaded to false just before this call, so metadata is
        // fetched on every start or resume.
        if (!mMetadataDownloaded) {
            startMetadataDownload();
        }

        // The archive always lands in the same file name, which lets a later continueDownload find
        // and reuse it.
        mDownloadDestinationFile = new File(mDownloadDestinationDirectory, "Archive.tar");

        mIssueDownload = new IssueDownload(mUrlDownloadQueue, mFileSystemExecutor, mArchiveURL, mDownloadDestinationFile, mArchiveDownloadSize);
        mCancelled = false;

        mIssueDownload.setListener(new IssueDownload.Listener() {

            @Override
            public void issueDownloadDidStart(IssueDownload issueDownload) {
                Assertions.assertMainThread();
                if (wasCancelled()) return;

                if (continueDownload) {
                    mListener.issueLoadContextResumedDownload(IssueLoadContext.this);
                }
                else {
                    mListener.issueLoadContextStartedDownload(IssueLoadContext.this);
                }
            }

            @Override
            public void issueDownloadReceivedRequiredContentLength(IssueDownload issueDownload, long contentLength) {
                Log.debug("required content length received: %d", contentLength);
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                // -1 is the unknown marker. Only then does the server's length replace the size
                // given to the constructor.
                if (getExpectedArchiveDownloadSize() == -1) {
                    IssueLoadContext.setArchiveDownloadSize(IssueLoadContext.this, contentLength);
                }

                // The extractor needs the source size to know where the growing file ends. It
                // exists only once the first bytes have arrived.
                if (getExpectedArchiveDownloadSize() > 0 && mArchiveExtractor != null) {
                    mArchiveExtractor.setSourceFileSize(getExpectedArchiveDownloadSize());
                }

                mListener.issueLoadContextReceivedRequiredArchiveDownloadSize(IssueLoadContext.this, getExpectedArchiveDownloadSize());
            }

            @Override
            public void issueDownloadBytesReceived(IssueDownload issueDownload, long totalReceived, long expectedContentLength) {
                Log.debug("issueDownloadBytesReceived, totalReceived %d, expectedContentLength %d",
                        totalReceived, expectedContentLength);
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                // Fills in a size that is still unknown (zero or below) from the length reported
                // with the bytes.
                if (expectedContentLength > 0 && getExpectedArchiveDownloadSize() <= 0) {
                    IssueLoadContext.setArchiveDownloadSize(IssueLoadContext.this, expectedContentLength);
                }
                mArchiveBytesDownloaded = totalReceived;
                notifyDownloadProgressed(true);

                // The first chunk of bytes starts extraction. Later chunks only tell the extractor
                // it can read further, so extraction streams just behind the download.
                if (mArchiveExtractor == null) {
                    startExtraction();
                }
                else {
                    mArchiveExtractor.noteBytesAreReadableFromSourceFile();
                }
            }

            @Override
            public void issueDownloadDidProcessExistingFile(IssueDownload issueDownload) {
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                // A partial file was found: extraction starts over the bytes already on disk, and
                // then the rest of the file is downloaded.
                if (mState != State.PROCESSED) {
                    startExtraction();
                    mIssueDownload.continueDownload();
                }
            }

            @Override
            public void issueDownloadDidSucceed(IssueDownload issueDownload) {
                Log.info("Download succeed for URL %s", mArchiveURL);
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                mArchiveDownloaded = true;
                clearIssueDownload();
                // The state moves to PROCESSING before the size checks. If a check fails,
                // failedWithError resets it through clearState.
                mState = State.PROCESSING;


                long totalDownloadedLength = issueDownload.getTotalDownloadedLength();

                // Example: expected 5000 bytes and received 4990 gives a mismatch, so the load
                // fails. A total of zero or less fails separately and is also reported.
                if (totalDownloadedLength > 0 &&
                        getExpectedArchiveDownloadSize() > 0 &&
                        totalDownloadedLength != getExpectedArchiveDownloadSize()) {
                    String msg = "Downloaded archive size doesn't match expected size: " + totalDownloadedLength + " != " + getExpectedArchiveDownloadSize() + ".";
                    Log.error(msg);
                    issueDownloadDidFailWithError(issueDownload, new Exception(msg));
                    return;
                }
                else if (totalDownloadedLength <= 0) {
                    String msg = "Download archive size <= 0: " + totalDownloadedLength;
                    Log.error(msg);
                    issueDownloadDidFailWithError(issueDownload, new Exception(msg));
                    RichieErrorReporting.INSTANCE.sendErrorReport(msg);
                    return;
                }

                // The final size marks where the extractor must stop reading the source file.
                mArchiveExtractor.setSourceFileSize(totalDownloadedLength);
                mArchiveExtractor.noteBytesAreReadableFromSourceFile();

                // These checks run in this order. The ready check posts to a later main-thread
                // turn, while download complete and success notify at once.
                checkNotifyingIssueReadyToBeOpened();
                notifyDownloadProgressed(false);
                checkNotifyingDownloadComplete();
                checkDidSucceed();
            }

            @Override
            public void issueDownloadDidFailWithError(IssueDownload issueDownload, Exception error) {
                Log.warn("issueDownloadDidFail", error);
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                clearIssueDownload();
                failedWithError(error);
            }

            @Override
            public void issueDownloadReceivedResponse(IssueDownload issueDownload, boolean resuming, long seconds) {
                Log.verbose("issue download received response, resumed: %s", resuming, seconds);
                Assertions.assertMainThread();

                if (wasCancelled()) return;

                // Keeps the time of the first response only, because later resumes find the value
                // already positive.
                if (mFirstDownloadResponseTime <= 0) {
                    mFirstDownloadResponseTime = SystemClock.elapsedRealtime();
                }
                mBytesDownloadedBeforeResume = seconds;

                mListener.issueLoadContextReceivedResponse(IssueLoadContext.this, resuming, seconds);
            }
        });

        mState = State.DOWNLOADING;

        if (!continueDownload) {
            mIssueDownload.startDownload();
        }
        else {
            boolean startProcessing = mIssueDownload.startProcessingExistingFile();
            if (!startProcessing) {
                mIssueDownload.continueDownload();
            }
        }
    }

    private void startMetadataDownload() {
        mMetadataDownload = new MetadataDownload(mUrlDownloadQueue, mBackgroundExecutor);
        mMetadataDownload.setListener(new MetadataDownload.Listener() {
            @Override
            public void metadataDownloadDidStart(MetadataDownload metadataDownload) {
            }

            @Override
            public void metadataDownloadProgressed(MetadataDownload metadataDownload, long bytesDownloaded, long bytesTotal) {
            }

            @Override
            public void metadataDownloadDidSucceed(MetadataDownload metadataDownload, final byte[] metadataBytes, final Issue issue) {

                // Both versions must equal those given to the constructor. Otherwise the metadata
                // belongs to another package and the load fails.
                if (issue.getMetadataVersion() != mMetadataVersion || issue.getPackageVersion() != mArchiveVersion) {
                    Log.error("Metadata and/or archive versions don't match: given " + mMetadataVersion + "/" + mArchiveVersion + ", got from issue " + issue.getMetadataVersion() + "/" + issue.getPackageVersion());
                    failedWithError(new Exception("Metadata and/or archive versions don't match"));
                    return;
                }

                // The Gson serialization runs on the background thread, the file writes on the
                // file-system executor, and the state updates are posted back to the main thread.
                mBackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String jsonString = new Gson().toJson(issue);

                        mFileSystemExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the file-system executor, so the load may have been
                                // cancelled between the download and the write.
                                if (wasCancelled()) return;

                                /*
                                 * Saves the issue metadata to the filesystem in two formats:
                                 * 1. The downloaded xml metadata file
                                 * 2. The parsed issue as a json file
                                 */

                                AtomicFileWriter atomicFile = new AtomicFileWriter(mMetadataXMLPath);
                                // A failure to write the XML is only logged and the load goes on.
                                // A failure to write the JSON below ends the load, since
                                // IssueProcessor reads mPartialIssueJSONPath.
                                FileOutputStream fileOutputStream = null;

                                try {
                                    fileOutputStream = atomicFile.startWrite();
                                    fileOutputStream.write(metadataBytes);
                                    atomicFile.finishWrite(fileOutputStream);
                                } catch (IOException ex) {
                                    IOUtils.failSilently(atomicFile, fileOutputStream);
                                    Log.error("Error writing metadata XML to path '" + mMetadataXMLPath + "'", ex);
                                }

                                //create the json file
                                atomicFile = new AtomicFileWriter(mPartialIssueJSONPath);

                                try {
                                    fileOutputStream = atomicFile.startWrite();
                                    fileOutputStream.write(jsonString.getBytes());
                                    atomicFile.finishWrite(fileOutputStream);
                                } catch (IOException e) {
                                    Log.error("Error writing partial issue JSON to path '" + mPartialIssueJSONPath + "'", e);
                                    IOUtils.failSilently(atomicFile, fileOutputStream);
                                    // failedWithError posts itself to the main thread when it is
                                    // called from this executor thread.
                                    failedWithError(new Exception(e));
                                    return;
                                }

                                //metadata downloaded and written to fs.
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (wasCancelled()) return;

                                        // Clearing the reference is needed for checkDidSucceed,
                                        // which requires mMetadataDownload to be null.
                                        clearMetadataDownload();
                                        mMetadataDownloaded = true;
                                        mMetadataIssue = issue;
                                        // The parsed issue is pointed at the extraction and ads
                                        // directories, so its paths resolve to files on disk.
                                        mMetadataIssue.setIssueBasePath(getExtractionDirectory());
                                        mMetadataIssue.setAdsContainerPath(getAdsContainerDir());
                                        mListener.issueLoadContextMetadataDownloaded(IssueLoadContext.this);
                                        checkNotifyingIssueReadyToBeOpened();
                                        checkNotifyingDownloadComplete();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void metadataDownloadDidFailWithError(MetadataDownload metadataDownload, Exception error) {
                Log.error("Metadata download failed.", error);
                // The reference is cleared before the failure, so clearState does not cancel a
                // download that has already ended.
                clearMetadataDownload();
                failedWithError(error);
            }

            @Override
            public DataProcessor metadataDownloadDataProcessor(MetadataDownload metadataDownload) {
                // forMetadata is true for this request. Returning null means the bytes are used as
                // they were downloaded.
                if (mMetadataNeedsProcessing) {
                    return mListener.issueLoadContextDataProcessor(IssueLoadContext.this, true);
                }

                return null;
            }
        });
        mMetadataDownload.startDownload(mMetadataURL, mMetadataDownloadSize);
    }

    private void startExtraction() {
        Log.debug("startExtraction, mArchiveExtractor: " + mArchiveExtractor);
        Assertions.assertMainThread();

        // The processor is requested once per start, and clearState nulls it again. A null answer
        // is fatal when the archive requires processing.
        if (mArchiveDataNeedsProcessing && mPackageDataProcessor == null) {
            mPackageDataProcessor = mListener.issueLoadContextDataProcessor(IssueLoadContext.this, false);
            if (mPackageDataProcessor == null) {
                throw new IllegalStateException("issueLoadContextDataProcessor returned null");
            }
        }

        // The processor is created before the extractor, so extracted file names can be forwarded
        // to it at once.
        startProcessing();

        mArchiveExtractor = new ArchiveExtractor();

        // The size is given now only when it is known, meaning above zero. Otherwise it arrives
        // later from the download callbacks.
        if (getExpectedArchiveDownloadSize() > 0) {
            mArchiveExtractor.setSourceFileSize(getExpectedArchiveDownloadSize());
        }

        mArchiveExtractor.setListener(new ArchiveExtractor.Listener() {
            @Override
            public void onExtractionSucceeded(ArchiveExtractor extractor) {
                Log.debug("onExtractionSucceeded");
                // Events from an extractor that has been replaced or cleared are dropped, so they
                // cannot change the current load.
                if (mArchiveExtractor != extractor) {
                    return;
                }

                Assertions.assertMainThread();

                mPackageExtracted = true;
                // Starts the processor if it has not begun. allFilesAdded then tells it that no
                // more files will arrive.
                checkStartingIssueProcessor(); //in case the issue processor isnt started yet

                if (mIssueProcessor != null) {
                    mIssueProcessor.allFilesAdded();
                }

                checkNotifyingIssueReadyToBeOpened();

                mListener.issueLoadContextFinishedExtracting(IssueLoadContext.this);
            }

            @Override
            public void onExtractionFailed(ArchiveExtractor extractor, Exception error) {
                Log.warn("Extraction failed");
                if (mArchiveExtractor != extractor) {
                    return;
                }
                Assertions.assertMainThread();

                failedWithError(error);
            }

            @Override
            public void onExtractedFile(ArchiveExtractor extractor, String fileName) {

                Log.debug("onExtractedFile, relativeFilePath: " + fileName);
                if (mArchiveExtractor != extractor) {
                    Log.error("not our extractor, not adding file: " + fileName);
                    return;
                }
                Assertions.assertMainThread();

                // The first extracted file can be the moment the processor begins. After that,
                // each file is forwarded with its path relative to the extraction directory.
                checkStartingIssueProcessor();

                if (mIssueProcessor != null) {
                    mIssueProcessor.addedFileWithRelativePath(fileName);
                }
            }
        });
        mArchiveExtractor.startExtracting(mDownloadDestinationFile, mExtractionDirectory, mPackageDataProcessor);
    }

    private void startProcessing() {
        mIssueProcessor = new IssueProcessor(mAdManager, mPartialIssueJSONPath, this.getExtractionDirectory(), mAdsContainerDir, mRuleEngine, mCommonBitmapManagerInfoLoadListener);
        mIssueProcessor.setListener(new IssueProcessor.Listener() {
            @Override
            public void onIssueProcessorFailure(IssueProcessor processor, Exception ex) {
                Log.error("IssueProcessor.Listener onIssueProcessorFailure", ex);
                // Any throwable while cancelling, including when no extractor exists, is logged,
                // so failedWithError still runs.
                try {
                    mArchiveExtractor.cancel();
                } catch (Throwable throwable) {
                    Log.warn("error while cancelling ArchiveExtractor", throwable);
                }
                failedWithError(ex);
            }

            @Override
            public void onIssueReadyToBeOpened(IssueProcessor processor, Issue issue) {
                Log.info("IssueProcessor.Listener onIssueReadyToBeOpened");
                mProcessedIssue = issue;
                checkNotifyingIssueReadyToBeOpened();
            }

            @Override
            public void onIssueProcessorProcessingProgress(IssueProcessor processor, float progress) {
                Log.debug("IssueProcessor.Listener onIssueProcessorProcessingProgress " + (int)(100*progress)+"%" );
                mProcessingProgress = progress;
                notifyProcessingProgressed();
            }
            @Override
            public void onIssueProcessorAdDownloadFinish(IssueProcessor processor) {
                Log.info("IssueProcessor.Listener AdDownloadFinish");
                // On completion the downloaded ad count is set to the expected count. This keeps
                // the totals consistent even when the last progress report came short.
                mAdBytesDownloaded = mAdBytesExpected;
                mAdsDownloaded = true;
                // false here sends the update to the branch that reports real progress, never to
                // the -1 placeholder branch.
                notifyDownloadProgressed(false);
                checkNotifyingDownloadComplete();
                checkNotifyingIssueReadyToBeOpened();
                checkDidSucceed();
            }
            @Override
            public void onIssueProcessorAdDownloadProgress(IssueProcessor processor, long bytesDownloaded, long bytesTotal) {
                mAdBytesDownloaded = bytesDownloaded;
                mAdBytesExpected = bytesTotal;
                notifyDownloadProgressed(true);
            }
            @Override
            public void onIssueProcessorSuccess(IssueProcessor processor, Issue issue, byte[] issueCookie, boolean wasAlreadyLoaded) {
                Log.info("onIssueProcessorSuccess");

                // PROCESSED makes cancel() a no-op from here on.
                mState = State.PROCESSED;
                mIssueProcessed = true;
                mProcessedIssue = issue;

                checkNotifyingIssueReadyToBeOpened();

                mListener.issueLoadContextFinishedProcessing(IssueLoadContext.this, issue, issueCookie, wasAlreadyLoaded);
                mRuleEngine.downloadDidEnd(peekIssueID(IssueLoadContext.this));

                // The processor reference is cleared before checkDidSucceed, because success
                // requires it to be null.
                clearIssueProcessor();
                checkDidSucceed();
            }
        });
    }

    private void checkStartingIssueProcessor() {
        // The processor begins once the metadata is ready and it has not begun or produced an
        // issue, or whenever the package is extracted. In the extracted case beginProcessing is
        // called even if the processor has already begun.
        if ((mMetadataDownloaded && mProcessedIssue == null && mIssueProcessor != null && !mIssueProcessor.hasBegunProcessing()) || mPackageExtracted) {
            if (mIssueProcessor != null)
                mIssueProcessor.beginProcessing();
        }
        else {
            Log.verbose("mIssueProcessor already processing, not starting, processing: %s ", mIssueProcessor != null ? mIssueProcessor.hasBegunProcessing() : false);
        }
    }

    private void checkNotifyingIssueReadyToBeOpened() {
        // Opening needs everything at once: archive, metadata, ads, extraction, and an issue from
        // the processor. The once-only flag stops repeats.
        if (!mArchiveDownloaded ||
                !mMetadataDownloaded ||
                mProcessedIssue == null ||
                !mAdsDownloaded ||
                !mPackageExtracted ||
                mHasNotifiedOfIssueReadyToBeOpened) {
            return;
        }

        mHasNotifiedOfIssueReadyToBeOpened = true;

        // The issue is captured now, because clearState may null mProcessedIssue before the posted
        // runnable runs.
        final Issue issue = mProcessedIssue;

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wasCancelled()) return;

                mListener.issueLoadContextIssueReadyToBeOpened(IssueLoadContext.this, issue);
            }
        });
    }

    private void checkNotifyingDownloadComplete() {
        // There is no once-only flag here, so the listener is notified on each call made while all
        // three flags are true.
        if (!mAdsDownloaded ||
                !mArchiveDownloaded ||
                !mMetadataDownloaded) {
            return;
        }
        mListener.issueLoadContextDownloadComplete(IssueLoadContext.this);
    }

    private void checkDidSucceed() {
        // The three reference checks make success wait until the archive download, the metadata
        // download and the processor have cleared their references.
        if (mArchiveDownloaded && mMetadataDownloaded &&
                mAdsDownloaded &&
                mPackageExtracted && mIssueProcessed) {
            if (mIssueDownload == null && mMetadataDownload == null && mIssueProcessor == null) {
                // clearState returns the state to INITIALIZED, so the listener sees the context as
                // idle and able to start again.
                clearState();
                Log.info("Load succeeded.");
                mListener.issueLoadContextLoadSucceeded(this);
            }
        }
    }

    private void failedWithError(final Exception error) {
        // Failures can come from executor threads. The listener and clearState are only ever run
        // on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    failedWithErrorInternal(error);
                }
            });
        }
        else {
            failedWithErrorInternal(error);
        }
    }

    private void failedWithErrorInternal(Exception error) {
        Assertions.assertMainThread();

        // After cancel() no failure is reported, because the cancellation has already been
        // delivered.
        if (mCancelled) return;

        Log.error("Download for issue failed with error '" + (error != null ? error.getMessage() : "") + "'");
        if (mIssueDownload != null) {
            mIssueDownload.cancel();
        }
        clearState();

        mListener.issueLoadContextLoadFailed(this, error);
    }

    private void clearState() {
        // Resets to INITIALIZED and cancels each live helper, so none of their later callbacks can
        // reach a consistent load.
        mState = State.INITIALIZED;
        mProcessedIssue = null;
        mPackageDataProcessor = null;

        if (mMetadataDownload != null) {
            mMetadataDownload.cancel();
            mMetadataDownload = null;
        }

        if (mIssueDownload != null) {
            mIssueDownload.cancel();
            mIssueDownload = null;
        }

        if (mArchiveExtractor != null) {
            mArchiveExtractor.cancel();
            mArchiveExtractor = null;
        }

        if (mIssueProcessor != null) {
            mIssueProcessor.cancel();
            mIssueProcessor = null;
        }
    }

    private void notifyDownloadProgressed(boolean isAdModule) {
        // Progress is recomputed from the latest archive and ad counters before the reporting
        // branch is chosen.
        if (mCancelled) return;
        updateDownloadBytes();

        long bytesDownloaded = -1;
        long bytesTotal = -1;

        boolean expectedArchiveDownloadSizeWasUnknown = getExpectedArchiveDownloadSize() <= 0;
        boolean adBytesDownloadedWasKnowAndPositive = getAdBytesDownloaded() > 0;
        boolean archiveBytesDownloadedWasUnder1MB = mArchiveBytesDownloaded < 1 * 1024 * 1024;
        // Example: archive 52428800 bytes with 409600 downloaded gives 100*409600/52428800 = 0 by
        // integer division, which is under 1 percent.
        boolean isUnder1PercentOfExpectedArchiveDownloadSize = mTotalBytesExpected > 0 ? (mArchiveDownloadSize > 0 && (100*mArchiveBytesDownloaded) / mArchiveDownloadSize < 1) : true;
        boolean under1point5SecondsHavePassedFromFirstDownloadResponseTime = (SystemClock.elapsedRealtime() - mFirstDownloadResponseTime) < 1500;

        // Example: 200 KB of archive within 1.5 s of the first response takes this branch, so the
        // listener gets -1 / -1.
        if (isAdModule && archiveBytesDownloadedWasUnder1MB && (expectedArchiveDownloadSizeWasUnknown || under1point5SecondsHavePassedFromFirstDownloadResponseTime || (!adBytesDownloadedWasKnowAndPositive && isUnder1PercentOfExpectedArchiveDownloadSize))) {
            //the archive download has only just started, so no real progress is reported yet (-1 / -1)
        }
        else {

            // The baseline is latched once, at the first update that reports real progress. A
            // negative value means it is unset; it is set to -1 at construction and at each start.
            if (mByteCountAtStartOfTellingRealProgress < 0) {
                if (isAdModule) {
                    // For an isAdModule call the baseline is the total downloaded minus
                    // mBytesDownloadedBeforeResume. A negative result is logged and clamped to 0.
                    mByteCountAtStartOfTellingRealProgress = mTotalBytesDownloaded - mBytesDownloadedBeforeResume;
                    if (mByteCountAtStartOfTellingRealProgress < 0) {
                        Log.error("Invalid byteCountAtStartOfTellingRealProgress " + mByteCountAtStartOfTellingRealProgress + ". totalBytesDownloaded " + mTotalBytesDownloaded + ", bytesDownloadedBeforeResume " + mBytesDownloadedBeforeResume + ".");
                        mByteCountAtStartOfTellingRealProgress = 0;
                    }
                }
                else {
                    mByteCountAtStartOfTellingRealProgress = mBytesDownloadedBeforeResume;
                }

                // Example: baseline 1000 and expected 1000 would leave a bytesTotal of 0. Moving
                // the baseline to 999 keeps the total at 1.
                if (mByteCountAtStartOfTellingRealProgress == mTotalBytesExpected && mTotalBytesExpected > 0) {
                    // odd case where expected size is equal to what was downloaded... We must make sure we have some margin to show
                    // some actual progress
                    mByteCountAtStartOfTellingRealProgress -= 1;
                }
            }

            // Example: expected 10485760, baseline 2097152 and 4194304 downloaded reports 2097152
            // of 8388608. With no known total, only the downloaded count is shifted and the total
            // stays -1.
            if (mTotalBytesExpected > 0) {
                bytesDownloaded = mTotalBytesDownloaded - mByteCountAtStartOfTellingRealProgress;
                bytesTotal = mTotalBytesExpected - mByteCountAtStartOfTellingRealProgress;
            }
            else {
                bytesDownloaded = mTotalBytesDownloaded - mByteCountAtStartOfTellingRealProgress;
            }
        }

        mListener.issueLoadContextProgressedDownload(this, bytesDownloaded, bytesTotal);
    }

    private void notifyProcessingProgressed() {
        mListener.issueLoadContextProgressedProcessing(this, mProcessingProgress);
    }

    private void updateDownloadBytes() {
        // Example: archive size -1 and ads expected 3000 give an expected total of 3000. When both
        // are unknown the total becomes -1.
        long expected = mArchiveDownloadSize <= 0 ? 0 : mArchiveDownloadSize;
        if (mAdBytesExpected > 0) {
            expected += mAdBytesExpected;
        }
        mTotalBytesExpected = expected > 0 ? expected : -1;

        // Negative or zero counters add nothing, so the downloaded total is never below 0.
        long downloaded = mArchiveBytesDownloaded <= 0 ? 0 : mArchiveBytesDownloaded;
        if (mAdBytesDownloaded > 0) {
            downloaded += mAdBytesDownloaded;
        }

        mTotalBytesDownloaded = downloaded;
    }

    private void clearIssueDownload() {
        mIssueDownload = null;
    }

    /* package */ void clearIssueProcessor() {
        mIssueProcessor = null;
    }

    /* package */ File getAdsContainerDir() {
        return mAdsContainerDir;
    }

    /* package */ void clearMetadataDownload() {
        mMetadataDownload = null;
    }

    /* package */ boolean wasCancelled() {
        return mCancelled;
    }

    /* package */ static void setArchiveDownloadSize(IssueLoadContext obj, long size) {
        obj.mArchiveDownloadSize = size;
    }

    /* package */ static String peekIssueID(IssueLoadContext obj) {
        return obj.mIssueID;
    }
}
