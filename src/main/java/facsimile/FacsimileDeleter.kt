/*
 * Deletes one facsimile through the repository and logs the outcome; a failed Result is only
 * logged, never rethrown.
 */
package facsimile

import logging.AppLogger

class FacsimileDeleter(
    private val repository: FacsimileRepository,
    private val facsimileId: String
) {

    suspend fun delete() {
        val result = repository.deleteFacsimile(facsimileId)

        result.onSuccess {
            AppLogger.d("Deleted $facsimileId")
        }.onFailure {
            AppLogger.d("Failed to delete $facsimileId cause: $it")
        }
    }
}
