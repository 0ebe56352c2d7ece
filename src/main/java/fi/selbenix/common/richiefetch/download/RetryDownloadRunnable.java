/*
 * Defers one of four steps on the object in mylock, chosen by branch. Values 0 to 2 report start,
 * report cancellation or start a ManifestFileDownload, and any other value restarts a
 * RetryingFileDownload. The branch must be paired with an object of the matching class, since each
 * case casts.
 */
package fi.selbenix.common.richiefetch.download;

public final class RetryDownloadRunnable implements Runnable {
  public final int branch;
  public final Object mylock;

  public RetryDownloadRunnable(int $branch, Object mylock) {
    this.branch = $branch;
    this.mylock = mylock;
  }

  @Override
  public final void run() {
    switch (this.branch) {
      case 0:
        ManifestFileDownload.notifyStart((ManifestFileDownload) this.mylock);
        break;
      case 1:
        ManifestFileDownload.notifyCancelled((ManifestFileDownload) this.mylock);
        break;
      case 2:
        ManifestFileDownload.startDownload((ManifestFileDownload) this.mylock);
        break;
      default:
        RetryingFileDownload.restart((RetryingFileDownload) this.mylock);
        break;
    }
  }
}
