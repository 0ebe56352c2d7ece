package app.sync

import app.connectivity.AppDispatchers
import app.flow.continuation.PapersTokenRepository
import kotlinx.coroutines.withContext

/** Fetches the token feed from the repository on the IO dispatcher. */
class RepositoryLoader(
    private val repository: PapersTokenRepository,
    private val dispatchers: AppDispatchers,
) {
    /**
     * The feed inside a successful Result may be null; callers must handle both that null and a
     * failure.
     */
    suspend fun load(): Result<PapersTokenFeed?> = withContext(dispatchers.io) {
        repository.fetchPapersToken()
    }
}
