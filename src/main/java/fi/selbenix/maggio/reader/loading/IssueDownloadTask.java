/*
 * Runs one of two static IssueDownload callbacks for a download on the executing thread, picked by
 * a mode fixed at construction.
 */
package fi.selbenix.maggio.reader.loading;

public final class IssueDownloadTask implements Runnable {
    public final int mode; // 0 = processExistingFile, otherwise = readAndNotifyDataForExistingFile
    public final IssueDownload download;

    public IssueDownloadTask(final IssueDownload download, final int mode) {
        this.mode = mode;
        this.download = download;
    }

    @Override
    public void run() {
        // Only 0 picks the listener call; every other value, negatives included, reads and
        // notifies.
        switch (mode) {
            case 0:
                IssueDownload.callProcessExistingFileListener(download);
                break;
            default:
                IssueDownload.callReadAndNotifyDataForExistingFile(download);
        }
    }
}
