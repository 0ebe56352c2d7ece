/*
 * Moves a legacy session token from the old preferences into the session manager, then reports the
 * outcome to a reducer. migrate reads the token, whose key depends on usesNewKeys, and calls
 * migrateLegacyToken when the token is non-empty. It then maps the result to an auth state and
 * pushes that state through authStateSink.reduce, even when the result is NotNeeded. The old token
 * is removed only when a user profile already exists or migrateUser reports success.
 */
package app.legacy.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.article4.CompletedState
import app.article4.DismissedResult
import app.article4.FilterState
import app.article4.Reducer
import app.compose.util.LegacyPrefs as AppUtils
import app.storage.AppPreferences
import session2.AccountConfig
import session2.SessionManager2
import logging.AppLogger

class SessionTokenMigration(
    private val tokenRepository: SessionManager2,
    private val sessionClient: AccountConfig,
    context: Context,
    appPreferences: AppPreferences,
    oldPreferences: SharedPreferences,
    private val authStateSink: Reducer
): PreferenceMigration(context, appPreferences, oldPreferences){

    /**
     * shouldRun returns this value directly.
     */
    private val useNew: Boolean = true

    override fun shouldRun(): Boolean {
        return useNew
    }

    override suspend fun migrate(): MigrationResult {
        val prefToken =
            AppUtils.readStringPreference(
                oldPreferences,
                if (usesNewKeys) "session_id" else "refreshToken"
            )

        // Null and empty strings both count as no token.
        val migrationResult = if (prefToken.isNullOrEmpty()) {
            MigrationResult.NotNeeded
        } else {
            AppLogger.logger.log("%s", "Found an old session token to migrate")
            migrateLegacyToken()
        }

        // Success maps to CompletedState(true), Fail to CompletedState(false) and NotNeeded to
        // DismissedResult, so reduce is called for every outcome.
        val newAuthState = when (migrationResult) {
            MigrationResult.Success -> CompletedState(true)
            MigrationResult.Fail -> CompletedState(false)
            MigrationResult.NotNeeded -> DismissedResult
        }
        authStateSink.reduce(FilterState(newAuthState, null, 2))

        return migrationResult
    }

    private suspend fun migrateLegacyToken(): MigrationResult {
        // If a profile is already present, the legacy token is deleted without calling
        // migrateUser, and NotNeeded is reported.
        if (sessionClient.userProfile != null) {
            oldPreferences.edit {
                remove(
                    if (usesNewKeys) "session_id" else "refreshToken"
                )
            }
            return MigrationResult.NotNeeded
        }

        try {
            // The token is read again here, and an empty string is turned into null.
            val legacyToken = AppUtils.readStringPreference(
                oldPreferences,
                if (usesNewKeys) "session_id" else "refreshToken"
            ).takeIf {
                !it.isNullOrEmpty()
            }

            // Only a placeholder or null is logged, never the token itself.
            AppLogger.logger.log("%s", "Legacy token: ${legacyToken?.let { "<redacted>" }}")

            if (legacyToken == null) {
                return MigrationResult.NotNeeded
            }

            val isMigrationSuccessful = tokenRepository.migrateUser(legacyToken)

            AppLogger.logger.log(
                "%s",
                "migration succeeded $isMigrationSuccessful"
            )

            // When migrateUser returns false, the token is kept and Fail is returned; exceptions
            // also give Fail, without logging.
            if (isMigrationSuccessful) {
                oldPreferences.edit {
                    remove(
                        if (usesNewKeys) "session_id" else "refreshToken"
                    )
                }
                return MigrationResult.Success
            }

            return MigrationResult.Fail
        } catch (t: Throwable) {
            return MigrationResult.Fail
        }
    }
}
