package facsimile.download

import facsimile.FacsimileError

/** The paper's download finished: the edition is stored. */
object CompletedStatus : DownloadState {
    override fun toString() = "Completed"
}

/** The download is queued or running, [progress] done (0..1). */
data class ProgressStatus(val progress: Float) : DownloadState

/** The download failed because the user has no entitlement to the paper: the paywall is shown instead. */
class NoEntitlementsError : FacsimileError("facsimile_download_no_entitlements")

/** The download ended without a reason to tell the user (it was cancelled). */
class GenericError : FacsimileError("facsimile_download_cancelled")
