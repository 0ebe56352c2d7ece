/*
 * Fetches the specification when a refresh event fires. A failure is logged and leaves
 * specification unchanged, so a later event can try again.
 */
package audio.analytics

import facsimile.FacsimileError

class SpecificationFetcher(
    private val owner: AudioAnalytics,
) {

    suspend fun fetch() {
        runCatching {
            owner.specification = owner.specificationSource.fetchSpecification()
        }.onFailure { error ->
            owner.logger.error(FacsimileError("Failed to get Logger Specification", error))
        }
    }
}
