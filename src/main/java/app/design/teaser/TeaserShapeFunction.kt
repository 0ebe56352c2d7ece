/*
 * Picks behaviour from a variant number that is fixed at construction. The shape variants read a
 * Path and a Size, append straight edges to the path and return Unit. The retry variants ignore
 * their first two arguments, cast the third, log it under the "NetworkModule" tag and return a
 * Boolean. The arguments are cast without checks, so passing the wrong type throws
 * ClassCastException.
 */
package app.design.teaser

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import logging.LogTag as Logger
import java.util.concurrent.CancellationException

/**
 * Shared body of several three-argument lambdas: variants 0 to 4 build teaser shapes with a
 * slanted edge, variants 5 to 8 decide whether an HTTP request is retried.
 */
class TeaserShapeFunction(val variant: Int) : (Any?, Any?, Any?) -> Any? {

    /**
     * Any variant not listed below, including negative values, falls to the last branch.
     */
    override fun invoke(outer1: Any?, outer2: Any?, outer3: Any?): Any? {
        when (variant) {
            // Variants 0 to 2 call no moveTo, so they draw from the path's current point. For a
            // 200 by 100 size, variant 0 visits (200,0), (160,100), (0,100) and (0,0), which moves
            // the bottom-right corner 40 inward.
            0 -> {
                val path = outer1 as Path
                val size = outer2 as Size
                path.lineTo(size.width, 0.0f)
                path.lineTo(size.width - 40.0f, size.height)
                path.lineTo(0.0f, size.height)
                path.lineTo(0.0f, 0.0f)
                return Unit
            }

            // At 200 by 100 this visits (160,0), (200,100), (0,100) and (0,0), so the top-right
            // corner is the one pulled in.
            1 -> {
                val path = outer1 as Path
                val size = outer2 as Size
                path.lineTo(size.width - 40.0f, 0.0f)
                path.lineTo(size.width, size.height)
                path.lineTo(0.0f, size.height)
                path.lineTo(0.0f, 0.0f)
                return Unit
            }

            // At 200 by 100 this visits (200,0), (200,100), (40,100) and (0,0), so the bottom-left
            // corner shifts right by 40.
            2 -> {
                val path = outer1 as Path
                val size = outer2 as Size
                path.lineTo(size.width, 0.0f)
                path.lineTo(size.width, size.height)
                path.lineTo(40.0f, size.height)
                path.lineTo(0.0f, 0.0f)
                return Unit
            }

            // This starts explicitly at (40,0) and returns there, so the top-left corner is cut in
            // by 40.
            3 -> {
                val path = outer1 as Path
                val size = outer2 as Size
                path.moveTo(40.0f, 0.0f)
                path.lineTo(size.width, 0.0f)
                path.lineTo(size.width, size.height)
                path.lineTo(0.0f, size.height)
                path.lineTo(40.0f, 0.0f)
                return Unit
            }

            // Both slanted sides are offset by 20. At 200 by 100 this gives (20,0), (200,0),
            // (180,100), (0,100), forming a parallelogram.
            4 -> {
                val path = outer1 as Path
                val size = outer2 as Size
                path.moveTo(20.0f, 0.0f)
                path.lineTo(size.width, 0.0f)
                path.lineTo(size.width - 20.0f, size.height)
                path.lineTo(0.0f, size.height)
                path.lineTo(20.0f, 0.0f)
                return Unit
            }

            // Retries whenever the status is not a success.
            5 -> {
                // isSuccess covers the 2xx range, so 304 or 500 returns true and 200 returns
                // false.
                val response = outer3 as HttpResponse
                val status = response.status
                Logger.debug("NetworkModule", "NonSndpAuthHttpClient - check if need to retry, status = " + status)
                return !response.status.isSuccess()
            }

            6 -> {
                val cause = outer3 as Throwable
                Logger.error("NetworkModule", "NonSndpAuthHttpClient - retryOnException error = " + cause.message, cause)
                // Every throwable except java.util.concurrent.CancellationException is retried.
                return cause !is CancellationException
            }

            7 -> {
                val response = outer3 as HttpResponse
                val status = response.status
                Logger.debug("NetworkModule", "SndpAuthHttpClient - check if need to retry, status = " + status)
                var shouldRetry = false
                // 401, 403 and 404 leave shouldRetry false whatever else holds. For example, 500
                // with no Cache-Control header gives true, while 500 with "max-stale,
                // Only-If-Cached" gives false.
                if (HttpStatusCode.Unauthorized != status && HttpStatusCode.Forbidden != status && HttpStatusCode.NotFound != status) {
                    val cacheControl = response.request.headers["Cache-Control"]
                    // Responses requested from cache only are never retried
                    if (cacheControl == null || !cacheControl.contains("only-if-cached", ignoreCase = true)) {
                        shouldRetry = !response.status.isSuccess()
                    }
                }
                return shouldRetry
            }

            else -> {
                val cause = outer3 as Throwable
                Logger.error("NetworkModule", "SndpAuthHttpClient - retryOnException error = " + cause.message, cause)
                // Returns true for every throwable, CancellationException included.
                return true
            }
        }
    }
}
