package app.session2

import logging.LogTag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

class SndpAuth(
        appScope: AppScope,
        sharedFlowProvider: () -> Flow<SessionToken?>,
        val headerInjector: suspend (he.d_2) -> Boolean,
        val tokenRefresher: suspend (Vd.d_2, he.d_2) -> SessionToken?
) {
    /**
     * Drops null tokens and replays the latest token to new collectors, starting immediately in
     * appScope.
     */
    val tokenState = sharedFlowProvider()
            .mapNotNull { it }
            .onEach { }
            .shareIn(appScope, SharingStarted.Eagerly, 1)

    companion object {
        val DEFAULT_RETRY_POLICY = be.a_2(10)
        val REFRESH_REQUEST_TAG = qe.a_2<Unit>("sndp-auth-refresh-request")
        val LOG_TAG = qe.a_2<String>("SndpAuth")

        suspend fun he.d_2.injectAuthHeader(auth: SndpAuth, sessionToken: SessionToken?) {
            // Nothing is injected for a null or empty token, or when headerInjector declines.
            if (sessionToken?.token != null && sessionToken.token.length > 0) {
                if (auth.headerInjector(this)) {
                    LogTag.log("NetworkModule", "SndpAuth - inject sndp auth header")
                    // Removes any existing header first so the request carries one
                    // SNDP-Authorization value.
                    if (c.f("SNDP-Authorization")) {
                        c.n("SNDP-Authorization")
                    }
                    c.a("SNDP-Authorization", sessionToken.token)
                }
            }
        }
    }
}
