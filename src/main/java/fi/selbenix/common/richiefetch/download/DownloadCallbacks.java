/*
 * Adapts one owner object to two callback interfaces: creating a file download goes to
 * DownloadSession, and manifest completion goes to Download.
 */
package fi.selbenix.common.richiefetch.download;

import fi.selbenix.common.richiefetch.manifest.Manifest;
import fi.selbenix.common.richiefetch.manifest.ManifestFile;

public final class DownloadCallbacks implements FilesDownload.FileDownloadFactory, ManifestProvider.Completion {
  /**
   * Cast to DownloadSession or Download depending on which callback runs, so the owner must be of
   * the type each used callback expects.
   */
  public final Object owner;

  public DownloadCallbacks(Object $owner) {
    this.owner = $owner;
  }

  @Override
  public IFileDownload downloadForFile(ManifestFile file) {
    return DownloadSession.createFileDownload((DownloadSession) this.owner, file);
  }

  @Override
  public void onComplete(Manifest manifest, boolean fromCache) {
    Download.onManifestComplete((Download) this.owner, manifest, fromCache);
  }
}
