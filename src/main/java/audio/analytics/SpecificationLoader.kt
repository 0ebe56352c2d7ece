/*
 * Performs the initial specification fetch at construction. On failure it logs the error and
 * leaves specification null for refresh events to retry.
 */
package audio.analytics

import facsimile.FacsimileError

class SpecificationLoader(
    private val owner: AudioAnalytics,
) {

    suspend fun load() {
        runCatching {
            owner.specification = owner.specificationSource.fetchSpecification()
        }.onFailure { error ->
            owner.logger.error(FacsimileError("Failed to get Logger Specification", error))
        }
    }
}
