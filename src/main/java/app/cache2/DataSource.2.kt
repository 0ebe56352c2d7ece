/*
 * Moves consent repository reads onto the I/O dispatcher: fetchItem asks for one message by item
 * id, fetchAll for the privacy manager list, and each returns the repository's Result as it is.
 */
package app.cache2

import app.connectivity.AppDispatchers
import app.flow.continuation.ConsentRepository
import kotlinx.coroutines.withContext

class DataSource(
    private val repository: ConsentRepository,
    private val dispatchers: AppDispatchers,
) {
    suspend fun fetchItem(itemId: String): Result<FeedLane> {
        return withContext(dispatchers.io) {
            repository.fetchMessage(itemId)
        }
    }

    suspend fun fetchAll(): Result<List<FeedLane>> {
        return withContext(dispatchers.io) {
            repository.fetchPrivacyManager()
        }
    }
}
