/*
 * Holds the session token stream together with two callbacks: one decides whether a request gets a
 * header, the other fetches a new token. authRetryInterceptor uses injectAuthHeader and
 * REFRESH_REQUEST_TAG when it resends a request after a refresh.
 */
package app.session2

import app.coroutines.AppScope
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import logging.LogTag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

class SndpAuth(
        appScope: AppScope,
        sharedFlowProvider: () -> Flow<SessionToken?>,
        val headerInjector: suspend (HttpRequestBuilder) -> Boolean,
        val tokenRefresher: suspend (HttpClient, HttpRequestBuilder) -> SessionToken?
) {
    /**
     * Null tokens are dropped. The eager start with a replay of one means a collector that
     * subscribes late still gets the newest token at once.
     */
    val tokenState = sharedFlowProvider()
            .mapNotNull { it }
            .onEach { }
            .shareIn(appScope, SharingStarted.Eagerly, 1)

    companion object {
        val DEFAULT_RETRY_POLICY = 10
        // Marks a retried request; responses to tagged requests are returned without another
        // refresh.
        val REFRESH_REQUEST_TAG = AttributeKey<Unit>("sndp-auth-refresh-request")
        val LOG_TAG = AttributeKey<String>("SndpAuth")

        suspend fun HttpRequestBuilder.injectAuthHeader(auth: SndpAuth, sessionToken: SessionToken?) {
            if (sessionToken?.token != null && sessionToken.token.length > 0) {
                if (auth.headerInjector(this)) {
                    LogTag.log("NetworkModule", "SndpAuth - inject sndp auth header")
                    // Removing the old value first leaves exactly one SNDP-Authorization header
                    // when a copied request already carried the expired token.
                    if (headers.contains("SNDP-Authorization")) {
                        headers.remove("SNDP-Authorization")
                    }
                    headers.append("SNDP-Authorization", sessionToken.token)
                }
            }
        }
    }
}
