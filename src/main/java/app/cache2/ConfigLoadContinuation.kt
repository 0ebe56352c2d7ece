package app.cache2

import app.flow.continuation.RoutesRepository

/**
 * Loads the routes from the host's repository.
 */
internal class ConfigLoadContinuation(
    private val host: OnceResultCallback,
) {
    /**
     * The cast throws ClassCastException if the host's repository is not a RoutesRepository.
     */
    suspend operator fun invoke() = (host.repository as RoutesRepository).fetchRoutes()
}
