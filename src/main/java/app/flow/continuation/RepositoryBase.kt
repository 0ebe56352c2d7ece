package app.flow.continuation

import app.common.FeedErrorException
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * Base of the network repositories: holds their dispatchers and connection status provider, and
 * turns a failed request into a coded [FeedErrorException] (handleError; its resume state is
 * ErrorHandlingContinuation).
 */
abstract class RepositoryBase(
    val dispatchers: AppDispatchers,
    val connectionStatusProvider: NetworkChecker,
) {
    /**
     * Connectivity is checked on the IO dispatcher before the failure is classified, so the same
     * timeout or server failure becomes connectivity_error when offline.
     */
    suspend fun handleError(throwable: Throwable?): Result<Nothing> {
        val isConnected = withContext(dispatchers.io) { connectionStatusProvider.checkConnection() }
        val code = when (throwable) {
            is HttpRequestTimeoutException, is ConnectTimeoutException, is SocketTimeoutException,
            is TimeoutCancellationException -> if (isConnected) "timeout_error" else "connectivity_error"
            is RedirectResponseException -> "redirect_error"
            is ClientRequestException -> "invalid_request"
            is ServerResponseException -> if (isConnected) "server_error" else "connectivity_error"
            is CancellationException -> "request_canceled"
            is IOException -> "read_error"
            else -> if (isConnected) "unknown_error" else "connectivity_error"
        }
        return Result.failure(FeedErrorException(code, throwable?.message, throwable))
    }

    suspend fun handleFailure(throwable: Throwable?): Result<Nothing> = handleError(throwable)

    suspend fun onFailure(throwable: Throwable?): Result<Nothing> = handleError(throwable)
}
