/*
 * Wraps downloads made by a factory and restarts them after retryable failures. It forwards
 * progress, success and final failure to one listener, with itself as the source. start asks the
 * factory for a fresh download, with a 5-second timeout on the first attempt and 60 seconds once a
 * retry has been set up, and listens to it. Retries are posted with a delay from DownloadRetry on
 * the delayed queue. A generation counter, raised by cancel, turns retries scheduled before the
 * cancel into no-ops.
 */
package fi.selbenix.common.richiefetch.download;

import fi.selbenix.common.Mutable;
import fi.selbenix.common.interfaces.RunnableQueue;
import fi.selbenix.common.networking.DownloadRetry;

public class RetryingFileDownload implements IFileDownload, FileDownloadListener {

    public interface TimeoutFileDownloadFactory {
        IFileDownload getFileDownload(int timeoutSeconds);
    }

    public RetryingFileDownload(TimeoutFileDownloadFactory downloadFactory, RunnableQueue delayedRetryQueue) {
        mDownloadFactory = downloadFactory;
        mDelayedRetryQueue = delayedRetryQueue;
    }

    /**
     * Restarts with the listener given to the last start call.
     */
    public static void restart(RetryingFileDownload download) {
        download.start(download.mFileDownloadListener);
    }

    private void retryDownloadWithStatusCode(int statusCode, Exception exception) {
        // Created on the first failure and then kept, so its state spans attempts and its presence
        // marks later starts as retries.
        if (mDownloadRetry == null) {
            mDownloadRetry = new DownloadRetry();
        }

        Mutable<Float> retryTimeout = new Mutable<>(0.0f);
        boolean shouldRetry;
        // The overload chosen depends on whether this attempt received any bytes. Either one
        // writes the delay in seconds into retryTimeout.
        if (mBytesReceived > 0) {
            shouldRetry = mDownloadRetry.shouldRetry(mBytesReceived, retryTimeout);
        } else {
            shouldRetry = mDownloadRetry.shouldRetry(retryTimeout);
        }
        // Seconds to milliseconds, truncated: a timeout of 1.5 gives 1500 ms.
        long delayMs = (long) (retryTimeout.getValue() * 1000);
        if (shouldRetry) {
            // The generation is captured now. A cancel before the delay ends raises the field, so
            // the check below skips the restart.
            final int retryGeneration = mRetryGeneration;
            mDelayedRetryQueue.postDelayed(delayMs, () -> {
                if (retryGeneration == mRetryGeneration) {
                    start(mFileDownloadListener);
                }
            });
        } else if (mFileDownloadListener != null) {
            mFileDownloadListener.onFailedDownload(this, statusCode, exception);
        }
    }

    // #region IFileDownload
    @Override
    public void cancel() {
        mRetryGeneration++;
        if (mFileDownload != null) {
            mFileDownload.cancel();
        }
    }
    // #endregion

    // #region FileDownloadListener
    @Override
    public void onDownloadProgress(final IFileDownload fileDownload, final long bytesReceived, final long bytesTotal) {
        mBytesReceived = bytesReceived;
        // A restarted attempt counts again from zero, so only counts above the highest already
        // reported are forwarded. For example, after 500 is reported, a retry's 200 and 500 are
        // dropped but 600 is passed on.
        if (mHighestNotifiedReceivedBytes >= bytesReceived) {
            return;
        }

        mHighestNotifiedReceivedBytes = bytesReceived;
        if (mFileDownloadListener != null) {
            mFileDownloadListener.onDownloadProgress(this, bytesReceived, bytesTotal);
        }
    }

    @Override
    public void onFailedDownload(final IFileDownload fileDownload, final int statusCode, final Exception exception) {
        // A 2xx status, such as 204 giving category 2, is retried like the retryable statuses; any
        // other status fails at once.
        int HTTPSuccessCategory = 200;
        int responseCategory = statusCode / 100;
        boolean isSuccess = responseCategory == HTTPSuccessCategory / 100;

        if (DownloadRetry.isRetryableFailureHTTPStatus(statusCode) || isSuccess) {
            retryDownloadWithStatusCode(statusCode, exception);
        } else {
            mFileDownloadListener.onFailedDownload(this, statusCode, exception);
        }
    }

    @Override
    public void onStart(final IFileDownload fileDownload) {
    }

    @Override
    public void onSucceedDownloadToPath(final IFileDownload fileDownload, final String path, final int httpStatusCode) {
        // A finished transfer can still carry a retryable status; the file is then not reported
        // and the download is retried.
        if (DownloadRetry.isRetryableFailureHTTPStatus(httpStatusCode)) {
            retryDownloadWithStatusCode(httpStatusCode, null);
        } else {
            if (mFileDownloadListener != null) {
                mFileDownloadListener.onSucceedDownloadToPath(this, path, httpStatusCode);
            }
        }
    }
    // #endregion

    @Override
    public void start(FileDownloadListener listener) {
        // Reset so the retry decision reflects only the bytes of this attempt.
        mBytesReceived = 0;

        boolean isInitial = mDownloadRetry == null;

        mFileDownloadListener = listener;
        mFileDownload = mDownloadFactory.getFileDownload(isInitial ? 5 : 60);
        mFileDownload.start(this);
    }

    private long mHighestNotifiedReceivedBytes = 0;

    private FileDownloadListener mFileDownloadListener;
    private IFileDownload mFileDownload;
    private DownloadRetry mDownloadRetry;
    private long mBytesReceived;
    private int mRetryGeneration = 0;

    private final TimeoutFileDownloadFactory mDownloadFactory;
    private final RunnableQueue mDelayedRetryQueue;
}
