/*
 * Defers a progress report for a ManifestFileDownload, so the counts posted are those captured at
 * construction rather than later values. Branch 0 calls notifyProgress and any other value calls
 * notifyDownloadProgress, both with the same received and total byte counts.
 */
package fi.selbenix.common.richiefetch.download;

public final class ManifestFileProgressRunnable implements Runnable {
  public final int branch;
  public final ManifestFileDownload download;
  public final long bytesReceived;
  public final long totalBytes;

  public ManifestFileProgressRunnable(ManifestFileDownload download, long bytesReceived, long totalBytes, int $branch) {
    this.branch = $branch;
    this.download = download;
    this.bytesReceived = bytesReceived;
    this.totalBytes = totalBytes;
  }

  @Override
  public final void run() {
    switch (this.branch) {
      case 0:
        long aiput = this.bytesReceived;
        long aiput2 = this.totalBytes;
        ManifestFileDownload.notifyProgress(this.download, aiput, aiput2);
        break;
      default:
        long aiput3 = this.bytesReceived;
        long aiput4 = this.totalBytes;
        ManifestFileDownload.notifyDownloadProgress(this.download, aiput3, aiput4);
        break;
    }
  }
}
