package app.session2

import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import io.ktor.client.request.HttpRequestBuilder
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import logging.LogTag

/**
 * The session client's retry step (split off app.ui2.ActionHandler's kind 3, which calls it): each
 * retry is logged, and the last one may be answered from the cache.
 */
class RetryRequestModifier(private val builder: HttpRequestRetryConfig) : (HttpRetryModifyRequestContext, HttpRequestBuilder) -> Unit {
    override fun invoke(retryAttempt: HttpRetryModifyRequestContext, request: HttpRequestBuilder) {
        LogTag.debug(
            "NetworkModule",
            "SndpAuthHttpClient - retry attempts done: ${retryAttempt.retryCount} of ${builder.maxRetries} ",
        )
        val headers = request.headers
        // On the last attempt, allow a stale cached response of up to one day.
        if (retryAttempt.retryCount == builder.maxRetries) {
            LogTag.debug(
                "NetworkModule",
                "SndpAuthHttpClient - last attempt, force cache, orig header: ${headers.entries()}",
            )
            // One day is 86400 seconds, so the header reads "only-if-cached,
            // max-stale=86400".
            headers["Cache-Control"] =
                "only-if-cached, max-stale=${1.toDuration(DurationUnit.DAYS).toLong(DurationUnit.SECONDS)}"
        }
        LogTag.debug(
            "NetworkModule",
            "SndpAuthHttpClient - retry request headers: ${headers.entries()}",
        )
    }
}
