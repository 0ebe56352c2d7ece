package facsimile.download

import androidx.work.WorkInfo
import facsimile.FacsimileError

/**
 * Maps the download works' infos to the papers' download states (kind 2 of app.facsimile's
 * EmissionRouter). Work with no paper id is dropped, so the list can be shorter than the input.
 */
fun List<WorkInfo>.toDownloadInfos(): List<DownloadInfo2> = buildList {
    for (workInfo in this@toDownloadInfos) {
        // The id is looked up in progress first, then in the output data, then in a prefixed tag.
        // runCatching turns any failure while reading the tags into null, so it falls through to
        // the skip below.
        val uuid =
            workInfo.progress.getString("facsimile_uuid")
                ?: workInfo.outputData.getString("facsimile_uuid")
                ?: runCatching {
                    workInfo.tags
                        .firstOrNull { it.startsWith("TAG_PREFIX_FID->") }
                        ?.removePrefix("TAG_PREFIX_FID->")
                }.getOrNull()
        if (uuid == null) continue
        // Progress that is missing or not stored as a Float reads as 0f.
        val progress = workInfo.progress.keyValueMap["progress"] as? Float ?: 0f
        // A missing error message becomes "unknown", which matches no known reason.
        val errorReason = workInfo.outputData.getString("error_message") ?: "unknown"
        val state =
            when (workInfo.state) {
                // Queued and blocked work are reported as downloading too, with whatever progress
                // they carry.
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING,
                WorkInfo.State.BLOCKED -> ProgressStatus(progress)

                WorkInfo.State.SUCCEEDED -> CompletedStatus

                WorkInfo.State.FAILED ->
                    ErrorState(
                        when (errorReason) {
                            "facsimile_download_no_entitlements" -> NoEntitlementsError()
                            else -> FacsimileError(errorReason)
                        }
                    )

                // Cancellation is reported as a failure with the generic reason, not as a separate
                // state.
                WorkInfo.State.CANCELLED -> ErrorState(GenericError())
            }
        add(DownloadInfo2(uuid, state, workInfo.id))
    }
}
