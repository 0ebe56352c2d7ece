package app.activity.lifecycle

import app.prefs.BooleanPreference
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the legacy data migration when it is enabled, the app has been launched at most 4 times and
 * the migration has not completed yet, and updates the activity's startup state.
 */
internal class MigrationCheckCoroutine(
    private val activity: AlMainActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val lastLaunchCount = activity.appLaunchCounter.lifetimeLaunchCount.await().toInt()
        // When migration is disabled or there have been more than 4 launches, startup is released
        // at once, and the preference is never read or written.
        if (!activity.enabled || lastLaunchCount > 4) {
            activity.pendingState.value = true
            activity.contentReady = true
            return
        }

        val appPreferences = activity.appPreferences
        val migrationCompletedPreference = BooleanPreference(appPreferences, "migration_from_legacy_completed_key")
        var migrationCompleted: Boolean = migrationCompletedPreference.read() ?: false

        activity.contentReady = true
        // The pending state first mirrors the stored flag and stays false while the migration
        // runs.
        activity.pendingState.value = migrationCompleted
        if (!migrationCompleted) {
            val dataMigrator = activity.dataMigrator
            dataMigrator.migrate()
            // Only the in-memory flag is set here; the preference itself is not written.
            migrationCompleted = true
            activity.pendingState.value = migrationCompleted
        }
    }
}
