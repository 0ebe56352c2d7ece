/*
 * Deletes the FindResponse stored under the "find-view" key in the repository's disk cache and
 * returns nothing.
 */
package app.flow.continuation

import dto2.FindResponse

internal class FindViewCall(
    private val repository: FeedLaneFetcher,
) {
    // Drops the cached find view.
    suspend operator fun invoke() {
        repository.let {
            it.diskCache.remove(
                FindResponse::class.java,
                "find-view",
            )
        }
    }
}
