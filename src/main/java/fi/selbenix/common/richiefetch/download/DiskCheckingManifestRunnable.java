/*
 * Wraps one of three static DiskCheckingManifestDownload steps in a Runnable, so the step can be
 * handed to an executor or queue together with its download and listener. The branch number picks
 * the step.
 */
package fi.selbenix.common.richiefetch.download;

public final class DiskCheckingManifestRunnable implements Runnable {

    public DiskCheckingManifestRunnable(DiskCheckingManifestDownload download, FileDownloadListener listener, int $branch) {
        this.branch = $branch;
        this.download = download;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Branch 0 starts the download and 1 checks the disk. Any other value runs completion, so
        // an unexpected branch value ends up in completion.
        switch(this.branch){
            case 0:
                DiskCheckingManifestDownload.startDownloadWithListener(this.download, this.listener);
                break;
            case 1:
                DiskCheckingManifestDownload.checkDiskWithListener(this.download, this.listener);
                break;
            default:
                DiskCheckingManifestDownload.completeWithListener(this.download, this.listener);
                break;
        }
    }

    public final DiskCheckingManifestDownload download;

    public final FileDownloadListener listener;

    public final int branch;
}
