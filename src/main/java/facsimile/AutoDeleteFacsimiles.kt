package facsimile

import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import logging.AppLogger

class AutoDeleteFacsimiles(
    private val repository: FacsimileRepository
) {

    // Deletes downloaded facsimiles published before the retention period and waits for all deletions.
    suspend fun deleteExpired() {
        // Cutoff instant: anything published at or before it counts as expired, e.g. now minus
        // seven days.
        val latestPublishTime = repository.clock.now() - repository.retentionPeriod
        val all = repository.facsimileDao.getDownloadedEditions().sortedWith(FacsimileComparator())
        val expired = all
            .filter { Instant.fromEpochMilliseconds(it.publishedEpochMillis) <= latestPublishTime }
        // At most the ten oldest expired facsimiles are deleted in one run; the rest wait for the
        // next.
        val candidatesToDelete: List<OfflineFacsimile> = expired.take(10)
        val keeping = all - candidatesToDelete

        AppLogger.d("Keeping $keeping")
        AppLogger.d("Deleting $candidatesToDelete")

        // Deletions run in parallel on the repository scope, and joinAll waits for every one
        // before the final count is logged.
        candidatesToDelete.map { facsimile ->
            AppLogger.d("Deleting ${facsimile.uuid}")
            repository.scope.launch {
                FacsimileDeleter(
                    repository = repository,
                    facsimileId = facsimile.uuid
                ).delete()
            }
        }.joinAll()

        AppLogger.d("Auto deleted ${candidatesToDelete.size} facsimiles.")
    }
}
