/*
 * Moves a stored profile ID from the old shared preferences into profileSource. usesNewKeys from
 * the base class picks the key: pe_profile_id when true, ProfileId otherwise. migrate calls
 * migrateProfileId only when that key holds a value, and returns NotNeeded otherwise.
 */
package personalization.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import logging.AppLogger as Logger
import app.legacy.migration.MigrationResult
import app.legacy.migration.PreferenceMigration
import preferences.getStringPreference
import app.prefs.DefaultPreferenceKey
import app.storage.AppPreferences

class PersonalizationMigration(
    context: Context,
    appPreferences: AppPreferences,
    oldPreferences: SharedPreferences,
    val profileSource: DefaultPreferenceKey
) : PreferenceMigration(context, appPreferences, oldPreferences) {
    /**
     * Returns false unconditionally, whatever the preferences contain.
     */
    override fun shouldRun(): Boolean {
        return false
    }

    override suspend fun migrate(): MigrationResult = if (usesNewKeys) {
        if (oldPreferences.getStringPreference("pe_profile_id") !=
            null
        ) {
            migrateProfileId()
        } else {
            MigrationResult.NotNeeded
        }
    } else {
        if (oldPreferences.getStringPreference("ProfileId") !=
            null
        ) {
            migrateProfileId()
        } else {
            MigrationResult.NotNeeded
        }
    }

    suspend fun migrateProfileId(): MigrationResult =
        try {
            // The value is written to profileSource before the key is removed. If writeString
            // throws, the old value stays and Fail is returned. Removal is skipped when the key is
            // absent.
            if (usesNewKeys) {
                oldPreferences.getStringPreference("pe_profile_id")
                    ?.let {
                        profileSource.writeString(it)
                        oldPreferences.edit {
                            remove("pe_profile_id")
                        }
                    }
            } else {
                oldPreferences.getStringPreference("ProfileId")
                    ?.let {
                        profileSource.writeString(it)
                    }
                // The legacy key is removed even when it held no value
                oldPreferences.edit {
                    remove("ProfileId")
                }
            }
            Logger.tree.log("%s", "Personalization settings migrated")
            MigrationResult.Success
        } catch (e: Throwable) {
            Logger.tree.logError(e, "Failed to migrate personalization settings!")
            MigrationResult.Fail
        }
}
