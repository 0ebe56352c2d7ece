/*
 * Downloads a file from a URL into a destination file through a shared download queue, and checks
 * that the server's total length matches a required length. The URLDownload listener reports each
 * stage to an IssueDownload.Listener, and after a failure it retries once before reporting an
 * error. A partially or fully present destination file can be measured first on a file-system
 * executor. If its length equals the required length, continueDownload reports success without
 * touching the network; otherwise it queues the download. Network callbacks and the existing-file
 * notification run on the main thread.
 */
package fi.selbenix.maggio.reader.loading;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.MutableBoolean;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class IssueDownload {

    /**
     * A negative value means the length is not yet known and is taken from the first response;
     * zero is neither adopted nor checked.
     */
    private long mRequiredContentLength;
    private final Handler mMainThreadHandler;
    private final Executor mFileSystemExecutor;
    private final File mDestinationFile;
    private Listener mListener;
    private final IUrlDownloadQueue mURLDownloadQueue;
    private URLDownload mURLDownload;
    private boolean mCancelled;
    /**
     * Length of the existing destination file, measured by readAndNotifyDataForExistingFile.
     */
    private long mProcessedBytesCount;
    /**
     * True when the existing file already has exactly the required length; continueDownload and
     * getTotalDownloadedLength then use the file instead of the network.
     */
    private boolean mProcessingFoundFullFile;

    /**
     * Every callback has an empty default, so a subclass overrides only the events it needs.
     */
    public abstract static class Listener {

        public void issueDownloadReceivedRequiredContentLength(IssueDownload download, long requiredContentLength) {};

        public void issueDownloadReceivedResponse(IssueDownload download, boolean resumed, long totalBytesReceived) {};

        public void issueDownloadBytesReceived(IssueDownload download, long bytesReceived, long bytesCount) {};

        public void issueDownloadDidStart(IssueDownload download) {};

        public void issueDownloadDidSucceed(IssueDownload download) {};

        public void issueDownloadDidProcessExistingFile(IssueDownload download) {};

        public void issueDownloadDidFailWithError(IssueDownload download, Exception e) {};

    }

    public IssueDownload(IUrlDownloadQueue urlDownloadQueue,
                  Executor fileSystemExecutor,
                  URL sourceUrl,
                  File destinationFile,
                  long requiredContentLength) {
        mURLDownloadQueue = urlDownloadQueue;
        mFileSystemExecutor = fileSystemExecutor;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mRequiredContentLength = requiredContentLength;
        mDestinationFile = destinationFile;

        mCancelled = false;
        mURLDownload = mURLDownloadQueue.getUrlDownloadFactory().downloadToFile(sourceUrl, mDestinationFile);
        mURLDownload.setConnectTimeout(60000);
        mURLDownload.setReadTimeout(60000);

        // Shared by consecutive completions of this download: set after the one automatic retry,
        // and reset by a later success or by the failure that is finally reported.
        final MutableBoolean hasRetriedNetworkError = new MutableBoolean(false);

        mURLDownload.setListener(new URLDownload.Listener() {

            @Override
            public void onStart(URLDownload request) {
                Assertions.assertMainThread();
                if (mCancelled) {
                    return;
                }
                if (mListener != null) {
                    mListener.issueDownloadDidStart(IssueDownload.this);
                }
            }

            @Override
            public void onReceivedResponse(URLDownload request) {
                Assertions.assertMainThread();
                if (mCancelled) {
                    return;
                }
                final int httpStatusCode = request.getHttpStatusCode();
                // 416: requested range not satisfiable
                if (httpStatusCode != HttpURLConnection.HTTP_OK &&
                        httpStatusCode != HttpURLConnection.HTTP_PARTIAL &&
                        httpStatusCode != 416) {
                    request.cancel();
                    mURLDownload = null;
                    if (mListener != null) {
                        mListener.issueDownloadDidFailWithError(IssueDownload.this, new Exception("Received HTTP status code: " + httpStatusCode));
                    }
                    return;
                }

                // Only 206 means the server honoured the range, so 200 and 416 both count as
                // starting from zero bytes.
                boolean startingFromZeroBytes = httpStatusCode != HttpURLConnection.HTTP_PARTIAL;

                if (request.getRangeBeginValue() > 0 && startingFromZeroBytes) {
                    Log.warn("Server didn't resume download for url " + request.getURL());
                }

                final long expectedTotalContentLength = request.getExpectedTotalContentLength();
                if (expectedTotalContentLength > 0) {
                    // With required length -1 and a server total of 5000, the required length
                    // becomes 5000 and the listener is told. With a required length of 4000, the
                    // same response cancels the download and fails it.
                    if (mRequiredContentLength < 0) {
                        mRequiredContentLength = expectedTotalContentLength;
                        if (mListener != null) {
                            mListener.issueDownloadReceivedRequiredContentLength(IssueDownload.this, mRequiredContentLength);
                        }
                    } else if (mRequiredContentLength != expectedTotalContentLength && mRequiredContentLength > 0) {
                        final String message = "Received expected content length " + expectedTotalContentLength
                                + " doesn't match required length " + mRequiredContentLength + " for URL '" + request.getURL() + "'.";
                        Log.error(message);
                        request.cancel();
                        mURLDownload = null;
                        if (mListener != null) {
                            mListener.issueDownloadDidFailWithError(IssueDownload.this, new Exception(message));
                        }
                        return;
                    }
                }
                long totalBytesReceived = 0;
                // On a 206 with range begin 3000, the listener gets resumed=true and 3000 bytes
                // already received.
                if (!startingFromZeroBytes) {
                    totalBytesReceived = request.getRangeBeginValue();
                }
                if (mListener != null) {
                    mListener.issueDownloadReceivedResponse(
                            IssueDownload.this,
                            !startingFromZeroBytes,
                            totalBytesReceived);
                }
            }

            @Override
            public void onDownloadProgress(URLDownload request) {
                if (mListener != null) {
                    // Forwards the byte counts exactly as the URLDownload reports them.
                    mListener.issueDownloadBytesReceived(
                            IssueDownload.this,
                            request.getReceivedTotalLength(),
                            request.getExpectedTotalContentLength());
                }
            }

            @Override
            public void onCompletion(URLDownload request, boolean successful, Exception cause) {
                Assertions.assertMainThread();
                if (mCancelled) {
                    return;
                }

                if (!successful) {
                    // The first failure retries through continueDownload. Because continueDownload
                    // can report a complete existing file, a retry may succeed without a new
                    // request. A second failure in a row is reported as a DownloadErrorException.
                    if (!hasRetriedNetworkError.getValue()) {
                        continueDownload();
                        hasRetriedNetworkError.setValue(true);
                    } else {
                        if (mListener != null) {
                            final Exception failException = new DownloadErrorException("Download was not successful.");
                            mListener.issueDownloadDidFailWithError(IssueDownload.this, failException);
                        }
                        hasRetriedNetworkError.setValue(false);
                    }
                    return;
                } else {
                    hasRetriedNetworkError.setValue(false);
                }

                final int httpStatusCode = request.getHttpStatusCode();

                // A completed transfer is checked again against the same accepted status codes
                // before success is reported.
                if (httpStatusCode != HttpURLConnection.HTTP_OK && httpStatusCode != HttpURLConnection.HTTP_PARTIAL &&
                        httpStatusCode != 416) {
                    final String errorMessage =
                            "Download from URL '" + request.getURL() + "' failed HTTP status code " + httpStatusCode + ".";
                    Log.error(errorMessage);
                    if (mListener != null) {
                        mListener.issueDownloadDidFailWithError(IssueDownload.this, new Exception(errorMessage));
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.issueDownloadDidSucceed(IssueDownload.this);
                }
            }

        });

    }

    public void cancel() {
        // Repeated calls do nothing; startDownload clears the flag again, so the same download can
        // be restarted.
        if(mCancelled) {
            return;
        }

        mCancelled = true;
        if (mURLDownload != null) {
            mURLDownload.cancel();
        }
    }

    public void continueDownload() {
        // For an existing full file, the listener gets the same sequence as a resumed download
        // that finished at once: a response with the file's length, then success.
        if (mProcessingFoundFullFile) {
            if (mListener != null) {
                mListener.issueDownloadReceivedResponse(IssueDownload.this, true, mProcessedBytesCount);
                mListener.issueDownloadDidSucceed(IssueDownload.this);
            }
        } else {
            startDownload();
        }
    }

    public long getTotalDownloadedLength() {
        // The existing full file's length takes precedence over network progress; after a rejected
        // response mURLDownload is null and the result is 0.
        if (mProcessingFoundFullFile) {
            return mProcessedBytesCount;
        } else if (mURLDownload != null) {
            return mURLDownload.getReceivedTotalLength();
        } else {
            return 0;
        }
    }

    public void setListener(IssueDownload.Listener listener) {
        mListener = listener;
    }

    public void startDownload() {
        // Does nothing after a response was rejected and mURLDownload was cleared.
        if (mURLDownload != null) {
            mCancelled = false;
            mURLDownloadQueue.queueDownload(mURLDownload);
        }
    }

    /**
     * Returns false when there is no destination file. Otherwise the check runs on the executor
     * and ends with issueDownloadDidProcessExistingFile on the main thread. continueDownload
     * should be called only after that callback, so that mProcessingFoundFullFile is already set.
     */
    public boolean startProcessingExistingFile() {
        if (!mDestinationFile.exists()) {
            return false;
        }
        mFileSystemExecutor.execute(this::readAndNotifyDataForExistingFile);
        return true;
    }

    private void notifyExistingFileProcessed() {
        if (mListener != null) {
            mListener.issueDownloadDidProcessExistingFile(IssueDownload.this);
        }
    }

    @WorkerThread
    private void readAndNotifyDataForExistingFile() {
        Assertions.assertNotMainThread();
        mProcessedBytesCount = mDestinationFile.length();
        // A required length of 5000 with a 5000-byte file counts as full. With a 3000-byte file,
        // or any required length of 0 or less, it does not count as full, and continueDownload
        // goes to the network.
        mProcessingFoundFullFile = mRequiredContentLength > 0 && mRequiredContentLength == mProcessedBytesCount;

        // The measurements are still stored when cancelled; only the notification is skipped.
        if (mCancelled)
            return;

        mMainThreadHandler.post(this::notifyExistingFileProcessed);
    }

}
