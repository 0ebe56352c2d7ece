package facsimile

import kotlinx.coroutines.CoroutineScope

/** The job an opened edition starts: deletes the downloads published before the retention period. */
class ScheduledJob(private val repository: FacsimileRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AutoDeleteFacsimiles(repository).deleteExpired()
    }
}
