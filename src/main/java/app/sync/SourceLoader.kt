/*
 * Sends a paged editions request to the remote source on the IO dispatcher, so callers may suspend
 * from any context.
 */
package app.sync

import app.connectivity.AppDispatchers
import app.flow.continuation.EditionsFeedFilterParameters
import app.flow.continuation.RemoteLaneSource
import kotlinx.coroutines.withContext

/** Loads one page from the remote source on the IO dispatcher. */
class SourceLoader(
    private val remote: RemoteLaneSource,
    private val dispatchers: AppDispatchers,
) {
    suspend fun load(
        count: String,
        includeTags: Boolean,
        options: EditionsFeedFilterParameters,
    ): Result<EditionsPageResult> = withContext(dispatchers.io) {
        // The arguments are passed on unchanged, and count stays an unparsed String.
        remote.fetchPaged(count, includeTags, options)
    }
}
