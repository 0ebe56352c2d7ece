/*
 * Retries an Exception after a five-second pause. Any other Throwable ends collection.
 */
package audio.analytics

import kotlinx.coroutines.delay

class ErrorRetryDelay {

    suspend fun retryAfter(error: Throwable): Boolean {
        val shouldRetry = error is Exception
        if (shouldRetry) delay(5_000)
        return shouldRetry
    }
}
