/*
 * Reports connectivity by casting the repository's status provider to NetworkChecker and awaiting
 * checkConnection.
 */
package app.flow.continuation

import app.connectivity.NetworkChecker

class ConnectionStatusCall(
    private val repository: RepositoryBase,
) {
    suspend operator fun invoke(): Boolean {
        val connectionChecker = repository.connectionStatusProvider as NetworkChecker
        return connectionChecker.checkConnection()
    }
}
