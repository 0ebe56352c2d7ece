/*
 * Sends a request and, on a 401 response, refreshes the token once and resends the request. Any
 * other status is returned unchanged, and so is a response to a request that is already a retry.
 * If auth.tokenRefresher returns null, the original 401 response goes back to the caller.
 */
package app.session2

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.Sender
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpStatusCode
import app.session2.SndpAuth.Companion.REFRESH_REQUEST_TAG
import app.session2.SndpAuth.Companion.injectAuthHeader
import logging.LogTag

suspend fun authRetryInterceptor(
        auth: SndpAuth,
        httpClientHolder: HttpClient,
        session: Sender,
        request: HttpRequestBuilder
): HttpClientCall {
    val response = session.execute(request)
    // A retry carries REFRESH_REQUEST_TAG, so a second 401 is returned here instead of starting
    // another refresh and retry.
    if (response.request.attributes.contains(REFRESH_REQUEST_TAG)) {
        LogTag.log("NetworkModule", "SndpAuth - AuthCircuitBreaker, return orig")
        return response
    }

    val status = response.response.status
    // Only status 401 Unauthorized triggers a refresh; every other response passes through.
    if (HttpStatusCode.Unauthorized != status) {
        return response
    }

    LogTag.log("NetworkModule", "SndpAuth - intercepted failing request, status = $status")

    val refreshedToken = auth.tokenRefresher(httpClientHolder, request)
    if (refreshedToken == null) {
        LogTag.log("NetworkModule", "SndpAuth - didn't refresh token, return orig")
        return response
    } else {
        // The retry is built on a copy, so the caller's builder keeps its original headers and
        // attributes.
        val refreshRequest = HttpRequestBuilder().apply { takeFrom(request) }
        refreshRequest.injectAuthHeader(auth, refreshedToken)
        // Tagging the copy makes its response end at the check above, so there is at most one
        // retry per call.
        refreshRequest.attributes.put(REFRESH_REQUEST_TAG, Unit)

        LogTag.log("NetworkModule", "SndpAuth - retry request with refreshed token")

        return session.execute(refreshRequest)
    }
}
