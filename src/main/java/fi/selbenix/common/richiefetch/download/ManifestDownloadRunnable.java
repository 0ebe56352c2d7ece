/*
 * Defers one of four static ManifestDownload steps, chosen by the branch number, so each step can
 * be scheduled on an executor.
 */
package fi.selbenix.common.richiefetch.download;

public final class ManifestDownloadRunnable implements Runnable {
  public final int branch;
  public final ManifestDownload download;

  public ManifestDownloadRunnable(ManifestDownload download, int $branch) {
    this.branch = $branch;
    this.download = download;
  }

  @Override
  public final void run() {
    // Values 0 to 2 pick start, download and completion; any other value runs the failure step.
    switch (this.branch) {
      case 0:
        ManifestDownload.runStart(this.download);
        break;
      case 1:
        ManifestDownload.runDownload(this.download);
        break;
      case 2:
        ManifestDownload.runCompletion(this.download);
        break;
      default:
        ManifestDownload.runFailure(this.download);
        break;
    }
  }
}
