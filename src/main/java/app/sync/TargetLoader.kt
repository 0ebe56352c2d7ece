/*
 * Sends a single facsimile item request to the remote source on the IO dispatcher and returns its
 * Result as it is.
 */
package app.sync

import app.connectivity.AppDispatchers
import app.flow.continuation.FacsimileFeedFilterParameters
import app.flow.continuation.RemoteLaneSource
import kotlinx.coroutines.withContext

/** Loads one item from the remote source on the IO dispatcher. */
class TargetLoader(
    private val remote: RemoteLaneSource,
    private val dispatchers: AppDispatchers,
) {
    /**
     * Because preserveType has a default, callers must pass options by name, or positionally after
     * an explicit preserveType.
     */
    suspend fun load(
        id: String,
        preserveType: Boolean = false,
        options: FacsimileFeedFilterParameters,
        bypassAvailabilityCache: String? = null,
    ): Result<WordpressReadingPaper> = withContext(dispatchers.io) {
        remote.fetchWithAvailability(id, preserveType, options, bypassAvailabilityCache)
    }
}
