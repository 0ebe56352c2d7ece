package app.legacy.migration

import android.content.Context
import android.content.SharedPreferences
import app.storage.AppPreferences

abstract class PreferenceMigration(
    appContext: Context,
    val appPreferences: AppPreferences,
    val oldPreferences: SharedPreferences
) {
    /**
     * Fixed at false, so every subclass that branches on this reads its legacy key names.
     */
    val usesNewKeys: Boolean = false

    /**
     * Decides whether the migration is run; migrate() may still return NotNeeded.
     */
    abstract fun shouldRun(): Boolean

    /*
        Should return:
            .Success if it was successful
            .Fail if it failed
            .NotNeeded if the migration is not needed
    */
    abstract suspend fun migrate(): MigrationResult
}
