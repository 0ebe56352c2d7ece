/*
 * Keeps the auth token and the session token in two UserStore instances and tracks when the
 * current session was received. initSession and refreshSession both store an auth token, request a
 * session from the network API and store the resulting SessionData, while migrateUser exchanges a
 * migration token and then runs initSession. A Forbidden response that reaches onSessionError
 * clears both stores and emits a logout reason on sessionChannel. tokenExpiry is shared state
 * written by these paths, and refreshSession's age check reads it.
 */
package session2

import app.config.AppVariant as Variant
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode
import logging.LogTag as Logger
import app.model.subscription.AuthTokenResponse as AuthToken
import app.model.subscription.MigrationRequestBody as MigrationRequest
import app.model.subscription.AuthTokenRefreshRequestBody as RefreshAuthRequest
import app.model.subscription.SessionTokenRequestBody as SessionRequest
import auth.SessionDependencies as SessionApi
import store.UserStore
import kotlin.time.Duration.Companion.minutes

class SessionManager2(
    private val authService: UserStore,
    private val sessionService: UserStore,
    private val scope: CoroutineScope,
    private val network: SessionApi,
    private val variant: Variant,
) {
    /**
     * Set from the received-at seconds of the last stored session and cleared on logout;
     * refreshSession only uses it to warn, never to skip a refresh.
     */
    var tokenExpiry: Instant? = null
    /**
     * Created with no replay or buffer, so a logout reason emitted while nothing collects is
     * dropped, and emit suspends until current collectors take it.
     */
    val sessionChannel: MutableSharedFlow<LogoutReason> = MutableSharedFlow()

    // a client error with the invalid-session status logs the user out;
    // any other error keeps the current session
    fun onSessionError(e: Throwable) {
        when (e) {
            is ClientRequestException -> if (e.response.status == HttpStatusCode.Forbidden) {
                Logger.debug("SessionManager", "Server says session is invalid. Logging out!")
                // The cleanup runs in its own coroutine, so onSessionError returns before the
                // stores are cleared; the empty handler drops any failure of the deletes or the
                // emit.
                scope.launch(CoroutineExceptionHandler { _, _ -> }) {
                    authService.delete(AuthToken::class.java)
                    sessionService.delete(SessionData::class.java)
                    tokenExpiry = null
                    sessionChannel.emit(LogoutReason.SessionInvalid)
                }
            }
            else ->
                Logger.debug(
                    "SessionManager",
                    "Nothing wrong with the session. Keeping session!\nerror: $e",
                )
        }
    }

    /** Ends the session on this device (a finished logout): the stored token and session are removed. */
    suspend fun endSession() {
        authService.delete(AuthToken::class.java)
        sessionService.delete(SessionData::class.java)
        tokenExpiry = null
    }

    suspend fun initSession(authToken: String, authSecret: String) {
        val auth = AuthToken(authToken, authSecret)
        // Empty strings are rejected before anything is stored, so a bad call leaves the existing
        // auth token in place.
        if (authToken.length <= 0 || authSecret.length <= 0) {
            Logger.debug("SessionManager", "ignore initSession request with invalid tokens")
            throw IllegalArgumentException("Invalid tokens")
        }
        this.authService.handleRequest(auth)
        val b =
            this.network.createSession(
                SessionRequest(auth.accessToken)
            )
        // A null or empty session throws straight out of initSession, after the new auth token has
        // already been stored.
        b.onSuccess { a ->
            if (a == null || a.sessionToken.length == 0) {
                throw IllegalStateException("Invalid session token".toString())
            }
            val sessionData =
                SessionData(
                    a.sessionToken,
                    a.receivedAtSeconds,
                    a.ceId,
                )
            this.sessionService.handleEvent(sessionData)
            this.tokenExpiry = Instant.fromEpochSeconds(sessionData.receivedAtSeconds, 0L)
            Logger.debug("SessionManager", "successfully created session")
        }
        // A failed request is logged and passed to onSessionError, then rethrown by getOrThrow, so
        // callers see the same exception.
        b.exceptionOrNull()?.let { e ->
            onSessionError(e)
            Logger.debug("SessionManager", "failed to create session, error: ${e.message}")
        }
        b.getOrThrow()
    }

    suspend fun migrateUser(newToken: String): Boolean {
        val result = network.migrateUser(MigrationRequest(newToken))
        result.exceptionOrNull()?.let { e ->
            Logger.warn("SessionManager", "Could not migrate user session, retry allowed", e)
        }
        // Returns false only when the request failed or gave no body; a response lacking either
        // token still returns true without starting a session, while a failing initSession throws
        // out.
        val response = result.getOrNull() ?: return false
        val migratedToken = response.oauthAccessToken
        if (!migratedToken.isNullOrEmpty()) {
            val migratedSecret = response.oauthRefreshToken
            if (!migratedSecret.isNullOrEmpty()) {
                initSession(migratedToken, migratedSecret)
                Logger.debug("SessionManager", "user migrated")
            }
        }
        Logger.debug("SessionManager", "user migration successful")
        return true
    }

    suspend fun refreshSession(): SessionData? {
        Logger.debug("SessionManager", "refreshSession")
        tokenExpiry?.let { expiry ->
            val elapsed = Clock.System.now() - expiry
            // Warns when at most 15 minutes have passed since the session was received, e.g. 10
            // minutes elapsed logs 5 minutes remaining, but the refresh still proceeds.
            if (elapsed <= 15.minutes) {
                Logger.warn(
                    "SessionManager",
                    "refreshSession called, but current token has not expired!: ${15.minutes - elapsed}",
                )
            }
        }

        // With no stored auth token there is nothing to refresh, so null is returned without a
        // network call.
        val auth = authService.observe(AuthToken::class.java).first() ?: return null
        // Any failure in the chain, including an invalid token or session, goes to onSessionError
        // and yields null instead of throwing.
        return runCatching {
            val newToken =
                network.refreshAuth(
                    RefreshAuthRequest(
                        auth.accessToken,
                        auth.refreshToken,
                    ),
                ).getOrThrow()

            if (newToken == null || newToken.accessToken.isEmpty() || newToken.refreshToken.isEmpty()) {
                throw IllegalStateException("Invalid auth token".toString())
            }

            Logger.debug("SessionManager", "store updated auth token, get session token next")

            // The new auth token is stored before the session request, so it persists even if that
            // request fails.
            authService.handleRequest(newToken)
            val newSession = network.createSession(SessionRequest(newToken.accessToken)).getOrThrow()
            if (newSession == null || newSession.sessionToken.isEmpty()) {
                throw IllegalStateException("Invalid session token".toString())
            }

            val sessionData =
                SessionData(
                    newSession.sessionToken,
                    newSession.receivedAtSeconds,
                    newSession.ceId,
                )
            Logger.debug("SessionManager", "updated session token, store")
            sessionService.handleEvent(sessionData)
            tokenExpiry = Instant.fromEpochSeconds(sessionData.receivedAtSeconds, 0L)
            Logger.debug("SessionManager", "refreshSession done")
            sessionData
        }.onFailure { onSessionError(it) }.getOrNull()
    }

    /**
     * Hands out the session store's flow directly; the manager adds no caching of its own.
     */
    fun observeSession(): Flow<SessionData?> = sessionService.observe(SessionData::class.java)
}
