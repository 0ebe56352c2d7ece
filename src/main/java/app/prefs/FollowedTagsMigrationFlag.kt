package app.prefs

import app.storage.AppPreferences

/**
 * Reads the flag that tells whether the followed notification tags migration has run.
 */
class FollowedTagsMigrationFlag(dataStore: AppPreferences) {
    private val flagStore = BooleanPreference(dataStore, "followed_notification_tags_migration_flag_key")
    suspend fun isMigrated(): Boolean {
        // Counts as not migrated until the flag is written.
        return flagStore.read() ?: false
    }

    suspend fun markAsMigrated() = flagStore.write(true)
}
