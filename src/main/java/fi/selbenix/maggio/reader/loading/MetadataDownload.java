/*
 * Fetches issue metadata into memory through a shared download queue, then checks and parses it
 * into an Issue for a listener. startDownload needs a listener set first and must not follow
 * cancel; it builds a URLDownload, attaches a callback that forwards start and progress events,
 * and queues it. On completion the callback checks the HTTP status, hands the optional data
 * processing and XML parsing to the background executor, and posts success or failure back through
 * a main-looper Handler. The mCancelled flag is tested at the start of each URLDownload callback,
 * so cancel stops later start, progress and completion handling.
 */
package fi.selbenix.maggio.reader.loading;

import android.os.Handler;
import android.os.Looper;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.IssueXMLParser;
import fi.selbenix.maggio.reader.model.XMLParsingException;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executor;

/*
 * A URLDownload wrapper.
 * The downloaded metadata is processed and parsed on the background executor, and the result is delivered on the main thread.
 */
public class MetadataDownload {
    /**
     * The data processor hook is asked once per successful transfer; returning null passes the
     * downloaded bytes through unchanged.
     */
    public interface Listener {
        void metadataDownloadDidStart(MetadataDownload download);
        void metadataDownloadDidSucceed(MetadataDownload download, byte[] data, Issue issue);
        void metadataDownloadDidFailWithError(MetadataDownload download, Exception error);

        void metadataDownloadProgressed(MetadataDownload download, long receivedLength, long contentLength);

        DataProcessor metadataDownloadDataProcessor(MetadataDownload download);
    }

    private IUrlDownloadQueue mURLDownloadQueue;
    private Executor mBackgroundExecutor;
    private Listener mListener;
    private URLDownload mURLDownload;
    /**
     * Minimum size the processed data must reach; zero or a negative value turns the check off.
     */
    private long mRequiredContentLength;
    /**
     * Set by cancel and never cleared, so a cancelled instance cannot be started again.
     */
    private boolean mCancelled;

    public MetadataDownload(IUrlDownloadQueue urlDownloadQueue, Executor backgroundExecutor) {
        mURLDownloadQueue = urlDownloadQueue;
        mBackgroundExecutor = backgroundExecutor;
    }

    /**
     * A second call returns at once; the in-flight URLDownload, if any, is cancelled and dropped.
     */
    public void cancel() {
        if (mCancelled) {
            return;
        }

        mCancelled = true;
        if (mURLDownload != null) {
            mURLDownload.cancel();
            mURLDownload = null;
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Both preconditions are asserted; requiredContentLength is later compared with the processed
     * byte count, not the raw download size.
     */
    public void startDownload(URL url, long requiredContentLength) {
        Assertions.assertTrue(!mCancelled);
        Assertions.assertTrue(mListener != null);

        mRequiredContentLength = requiredContentLength;
        mURLDownload = mURLDownloadQueue.getUrlDownloadFactory().downloadToMemory(url);
        mURLDownload.setListener(new URLDownload.Listener() {
            @Override public void onStart(URLDownload download) {
                if (mCancelled) {
                    return;
                }

                // The listener may have been replaced with null after start, so each callback
                // checks it again.
                if (mListener == null) {
                    return;
                }

                mListener.metadataDownloadDidStart(MetadataDownload.this);
            }

            @Override public void onDownloadProgress(URLDownload download) {
                if (mCancelled) {
                    return;
                }

                if (mListener == null) {
                    return;
                }

                mListener.metadataDownloadProgressed(MetadataDownload.this, download.getReceivedTotalLength(), download.getExpectedTotalContentLength());
            }

            @Override public void onCompletion(URLDownload download, boolean completedWithSuccess, Exception exception) {
                if (mCancelled) {
                    return;
                }

                if (mListener == null) {
                    return;
                }

                // A failed transfer reports a generic exception; the exception passed in by
                // URLDownload is not forwarded.
                if (!completedWithSuccess) {
                    mListener.metadataDownloadDidFailWithError(MetadataDownload.this, new Exception("Download was not successful."));
                    return;
                }

                // 206 Partial Content is accepted alongside 200, so a range response also goes on
                // to parsing.
                int statusCode = mURLDownload.getHttpStatusCode();
                if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
                    String errorText = String.format(Locale.US, "Download from URL '%s' failed HTTP status code %d.", mURLDownload.getURL(), statusCode);

                    Log.error(errorText);
                    mListener.metadataDownloadDidFailWithError(MetadataDownload.this, new Exception(errorText));
                    return;
                }

                final byte[] downloadedBytes = download.getDownloadedBytes();
                // The processor is fetched on the callback thread, before the work moves to the
                // executor.
                final DataProcessor dataProcessor = mListener.metadataDownloadDataProcessor(MetadataDownload.this);
                mBackgroundExecutor.execute(new Runnable() {
                    @Override public void run() {
                        byte[] data = dataProcessor != null ? dataProcessor.processOnlyChunk(downloadedBytes) : downloadedBytes;
                        Issue issue = null;
                        Exception error = null;
                        // With required 5000 and 4800 processed bytes this fails with a mismatch;
                        // with required 0 any length goes straight to parsing.
                        if (mRequiredContentLength > 0 && data.length < mRequiredContentLength) {
                            error = new Exception("Metadata content length mismatch: expected " + mRequiredContentLength + ", got " + data.length);
                        } else {
                            IssueXMLParser issueXMLParser = new IssueXMLParser();
                            try {
                                issue = issueXMLParser.parse(new ByteArrayInputStream(data));
                            } catch (XMLParsingException e) {
                                Log.error("error parsing xml", e);
                                error = new Exception("XML parsing error", e);
                            }
                        }

                        // Final copies let the main-thread runnable capture the results.
                        final Issue finalIssue = issue;
                        final Exception finalError = error;
                        final byte[] processedBytes = data;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                // Success needs both a parsed issue and no error; anything else
                                // goes to the failure callback.
                                if (finalIssue != null && finalError == null) {
                                    mListener.metadataDownloadDidSucceed(MetadataDownload.this, processedBytes, finalIssue);
                                } else {
                                    mListener.metadataDownloadDidFailWithError(MetadataDownload.this, finalError);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Queued only after the callback is attached, so the first event finds it in place.
        mURLDownloadQueue.queueDownload(mURLDownload);
    }
}
