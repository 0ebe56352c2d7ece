/*
 * Carries a deferred download event to run later. It is either a finished download path for a
 * MultilistenerDownload, or a failure status and exception for ManifestFileDownload. The
 * constructor used fixes the branch, which keeps the casts in run in line with the stored types.
 */
package fi.selbenix.common.richiefetch.download;

import java.io.Serializable;

public final class DownloadEventRunnable implements Runnable {
  public final int branch;
  public final FileDownloadListener mylock;
  public final int code;
  /**
   * Holds the path String for branch 0 or the Exception for branch 1; Serializable is a common
   * supertype of both.
   */
  public final Serializable evid;

  public DownloadEventRunnable(ManifestFileDownload other1, int code, Exception other2) {
    this.branch = 1;
    this.mylock = other1;
    this.code = code;
    this.evid = other2;
  }

  public DownloadEventRunnable(MultilistenerDownload selfval, String myname, int code) {
    this.branch = 0;
    this.mylock = selfval;
    this.evid = myname;
    this.code = code;
  }

  @Override
  public final void run() {
    // Only the MultilistenerDownload constructor sets branch 0, and the other constructor sets 1.
    switch(this.branch){
      case 0:
        String itemd = (String)this.evid;
        int aiput = this.code;
        ((MultilistenerDownload) this.mylock).runSucceedDownloadToPath(itemd, aiput);
        break;
      default:
        aiput = this.code;
        Exception aiput2 = (Exception)this.evid;
        ManifestFileDownload.notifyFailed((ManifestFileDownload) this.mylock, aiput, aiput2);
        break;

    }
  }
}
