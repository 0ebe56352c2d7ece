/*
 * Defers a path-carrying ManifestFileDownload step. Branch 0 reports success with the path, and
 * any other value finishes the download with that path.
 */
package fi.selbenix.common.richiefetch.download;

public final class ManifestFilePathRunnable implements Runnable {
  public final int branch;
  public final ManifestFileDownload download;
  public final String path;

  public ManifestFilePathRunnable(ManifestFileDownload download, String path, int $branch) {
    this.branch = $branch;
    this.download = download;
    this.path = path;
  }

  @Override
  public final void run() {
    switch (this.branch) {
      case 0:
        ManifestFileDownload.notifySucceeded(this.download, this.path);
        break;
      default:
        ManifestFileDownload.finishWithPath(this.download, this.path);
        break;
    }
  }
}
