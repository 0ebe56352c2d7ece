package app.session2

import Wd.c_2
import app.session2.SndpAuth.Companion.REFRESH_REQUEST_TAG
import app.session2.SndpAuth.Companion.injectAuthHeader
import logging.LogTag
import app.net.j0_2
import app.http.y_2

suspend fun authRetryInterceptor(
        auth: SndpAuth,
        httpClientHolder: Vd.d_2,
        session: j0_2,
        request: he.d_2
): c_2 {
    val response = session.a(request)
    // A response to an already-retried request is returned as-is, so a refresh never triggers
    // another retry.
    if (response.c().F().b(REFRESH_REQUEST_TAG)) {
        LogTag.log("NetworkModule", "SndpAuth - AuthCircuitBreaker, return orig")
        return response
    }

    val status = response.e().g()
    // Only status y_2.j triggers a refresh; every other response passes through.
    if (y_2.j != status) {
        return response
    }

    LogTag.log("NetworkModule", "SndpAuth - intercepted failing request, status = $status")

    // Null means no new token, so the original failing response is returned.
    val refreshedToken = auth.tokenRefresher(httpClientHolder, request)
    if (refreshedToken == null) {
        LogTag.log("NetworkModule", "SndpAuth - didn't refresh token, return orig")
        return response
    } else {
        // Copies the original request, then sets the new token and the refresh tag marking it as a
        // retry.
        val refreshRequest = he.d_2().apply { e(request) }
        refreshRequest.injectAuthHeader(auth, refreshedToken)
        refreshRequest.f.f(REFRESH_REQUEST_TAG, Unit)

        LogTag.log("NetworkModule", "SndpAuth - retry request with refreshed token")

        return session.a(refreshRequest)
    }
}
