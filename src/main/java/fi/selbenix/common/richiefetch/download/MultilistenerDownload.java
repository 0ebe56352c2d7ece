/*
 * Shares one underlying file download among several DeduplicatedFileDownload listeners. Events
 * from that download are fanned out to each listener that is not cancelled and has its own
 * listener. On success, the file is copied to each listener's destination on the file-system
 * executor, results are posted to the callback queue, and the temporary file is deleted. An
 * optional weakly held owner listener hears only success and failure. The listener list is guarded
 * by its own monitor, and iteration uses snapshots.
 */
package fi.selbenix.common.richiefetch.download;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.RunnableQueue;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

class MultilistenerDownload implements FileDownloadListener {
    public MultilistenerDownload(final Executor fileSystemExecutor, final RunnableQueue callbackQueue) {
        this.mFileSystemExecutor = fileSystemExecutor;
        this.mCallbackQueue = callbackQueue;
    }

    /**
     * Runs on the file-system executor through DownloadEventRunnable. Each listener gets its own
     * copy of the file at path, and the list is then cleared.
     */
    void runSucceedDownloadToPath(final String path, final int statusCode) {
        for (final DeduplicatedFileDownload download : listeners()) {
            if (download.isCancelled()) {
                continue;
            }

            final File destination = new File(download.destinationPath());
            // mkdirs returns false when the directory already exists, so success is judged by
            // exists() below instead.
            destination.getParentFile().mkdirs();

            boolean result = destination.getParentFile().exists();
            // An existing destination is left as is and counted as success; only a missing one is
            // copied.
            if (result && !destination.exists()) {
                result = Helpers.copyFile(new File(path), destination);
            }

            // Cancellation is checked again because it may have happened during the copy. The
            // listener callback then runs on the callback queue, not on this executor thread.
            if (!download.isCancelled() && download.mListener != null) {
                final boolean succeeded = result;
                mCallbackQueue.post(() -> {
                    if (succeeded) {
                        download.mListener.onSucceedDownloadToPath(download, download.destinationPath(), statusCode);
                    } else {
                        download.mListener.onFailedDownload(download, statusCode, null);
                    }
                });
            }
        }
        mListenerDownloads.clear();

        // The shared temporary file is removed once every listener has had its copy; a failed
        // delete is only logged.
        if (!new File(path).delete()) {
            Log.error("Couldn't remove downloaded file: " + path);
        }
    }

    /**
     * Copies the list under the lock so callers can iterate and run callbacks without holding it,
     * and listeners added or removed meanwhile do not disturb the loop.
     */
    private List<DeduplicatedFileDownload> listeners() {
        synchronized (mListenerDownloads) {
            return new ArrayList<>(mListenerDownloads);
        }
    }

    // #region Public
    public void addListenerDownload(final DeduplicatedFileDownload fileDownload) {
        synchronized (mListenerDownloads) {
            mListenerDownloads.add(fileDownload);
        }
    }

    public int numListeners() {
        return mListenerDownloads.size();
    }
    // #endregion

    // #region FileDownloadListener
    @Override
    public void onDownloadProgress(final IFileDownload fileDownload, final long bytesReceived, final long bytesTotal) {
        for (final DeduplicatedFileDownload listenerDownload : listeners()) {
            if (!listenerDownload.isCancelled() && listenerDownload.mListener != null) {
                listenerDownload.mListener.onDownloadProgress(listenerDownload, bytesReceived, bytesTotal);
            }
        }
    }

    @Override
    public void onFailedDownload(final IFileDownload fileDownload, final int statusCode, final Exception exception) {
        // The owner is held weakly and may have been collected, so get is checked before use.
        if (mListener != null && mListener.get() != null) {
            mListener.get().onFailedDownload(this, exception);
        }

        for (final DeduplicatedFileDownload listenerDownload : listeners()) {
            if (!listenerDownload.isCancelled() && listenerDownload.mListener != null) {
                listenerDownload.mListener.onFailedDownload(listenerDownload, statusCode, exception);
            }
        }
        // Listeners are dropped after a failure, so they are not reached by later events from this
        // object.
        mListenerDownloads.clear();
    }

    @Override
    public void onStart(final IFileDownload fileDownload) {
        for (final DeduplicatedFileDownload listenerDownload : listeners()) {
            if (!listenerDownload.isCancelled() && listenerDownload.mListener != null) {
                listenerDownload.mListener.onStart(listenerDownload);
            }
        }
    }

    @Override
    public void onSucceedDownloadToPath(final IFileDownload fileDownload, final String path, final int statusCode) {
        // The owner hears of success at once with the temporary path. The per-listener copying is
        // then moved onto the file-system executor.
        if (mListener != null && mListener.get() != null) {
            mListener.get().onSucceedDownloadToPath(this, path);
        }
        mFileSystemExecutor.execute(new DownloadEventRunnable(this, path, statusCode));
    }
    // #endregion

    public void removeListenerDownload(final DeduplicatedFileDownload listenerDownload) {
        synchronized (mListenerDownloads) {
            mListenerDownloads.remove(listenerDownload);
        }
    }

    boolean isStarted;

    String hashId;

    IFileDownload download;

    // #region Listener
    public interface RichieFetchMultilistenerDownloadListener {
        void onFailedDownload(MultilistenerDownload multilistenerDownload, Exception exception);

        void onSucceedDownloadToPath(MultilistenerDownload multilistenerDownload, String path);
    }

    public void setListener(final RichieFetchMultilistenerDownloadListener listener) {
        this.mListener = new WeakReference<>(listener);
    }

    /**
     * Held weakly, so this download does not keep its owner reachable.
     */
    private WeakReference<RichieFetchMultilistenerDownloadListener> mListener;
    private final List<DeduplicatedFileDownload> mListenerDownloads = new ArrayList<>();

    // #endregion

    private final Executor mFileSystemExecutor;
    private final RunnableQueue mCallbackQueue;
}
