/*
 * Steps run in set iteration order and each result is logged. The reducer receives an in-process
 * event before the first step and a succeeded event carrying the final flag after the last one.
 */
package app.migration

import app.article4.MigrationInProcess
import app.article4.MigrationSucceeded
import app.article4.Reducer
import events.EventSource
import app.legacy.migration.MigrationResult
import app.legacy.migration.PreferenceMigration
import logging.AppLogger
import app.prefs.BooleanPreference

/**
 * Runs every legacy migration step and stores the completion flag when no required step failed.
 */
class LegacyMigrator(
    private val legacySteps: Set<PreferenceMigration>,
    private val settingsStore: BooleanPreference,
    private val eventLogger: Reducer,
) {
    suspend fun migrate() {
        AppLogger.info("Migration from Legacy to Ink - start")

        var migrationSucceeded = true
        eventLogger.reduce(EventSource(MigrationInProcess))
        legacySteps.forEach {
            val result = it.migrate()
            // A Fail counts only while the step still reports that it should run, so a failing
            // step whose shouldRun returns false leaves the flag true.
            if (result == MigrationResult.Fail && it.shouldRun()) {
                migrationSucceeded = false
            }
            AppLogger.info(
                "Migration with ${it.javaClass.simpleName} was success: $result",
            )
        }

        // After any counted failure the preference is not written.
        if (migrationSucceeded) {
            settingsStore.write(true)
        }

        // Sent on every normal completion, whether the flag is true or false.
        eventLogger.reduce(EventSource(MigrationSucceeded(migrationSucceeded)))

        AppLogger.info(
            "Migration from Legacy to Ink - Completed successfully? $migrationSucceeded",
        )
    }
}
