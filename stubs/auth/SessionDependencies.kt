package auth

import api.SessionHttpConfig
import app.connectivity.AppDispatchers
import app.model.subscription.AuthTokenRefreshRequestBody
import app.model.subscription.AuthTokenResponse
import app.model.subscription.MigrationRequestBody
import app.model.subscription.MigrationResponse
import app.model.subscription.SessionTokenRequestBody
import app.model.subscription.SessionTokenResponse

/**
 * Stand-in for the sign-in service's session API (create a session from an auth token, refresh
 * the auth token, migrate a legacy user), which is not rebuilt: no sign-in server can be had, so
 * every call fails and SessionManager2 keeps the user signed out.
 */
class SessionDependencies(val dispatchers: AppDispatchers, val httpConfig: SessionHttpConfig) {
    suspend fun createSession(request: SessionTokenRequestBody): Result<SessionTokenResponse?> = unavailable()

    suspend fun refreshAuth(request: AuthTokenRefreshRequestBody): Result<AuthTokenResponse?> = unavailable()

    internal suspend fun migrateUser(request: MigrationRequestBody): Result<MigrationResponse?> = unavailable()

    private fun <T> unavailable(): Result<T> = Result.failure(IllegalStateException("The sign-in service is not available"))
}
