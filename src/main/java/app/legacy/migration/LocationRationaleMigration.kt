/*
 * Carries the location-permission rationale timestamp over into AppPreferences, but only while
 * fine or coarse location permission is granted. If the old timestamp exists, it is copied and its
 * old key is removed. Otherwise the current clock time is stored instead, so with permission
 * granted the new key is written either way. Any exception during the copy yields Fail.
 */
package app.legacy.migration

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.compose.util.LegacyPrefs as AppUtils
import app.connectivity.PermissionChecker
import app.storage.AppPreferences
import app.time.Clock
import logging.AppLogger

class LocationRationaleMigration(
    context: Context,
    appPreferences: AppPreferences,
    oldPreferences: SharedPreferences,
    private val permissionChecker: PermissionChecker
): PreferenceMigration(context, appPreferences, oldPreferences) {

    /**
     * The fallback timestamp written when no old value exists comes from this system clock.
     */
    private val clock: Clock = Clock.SYSTEM

    override fun shouldRun(): Boolean {
        return false
    }

    override suspend fun migrate(): MigrationResult {
        val locationPermissionGranted =
            permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    || permissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

        // Without either permission nothing is read or written, and the result is NotNeeded.
        return if (locationPermissionGranted) {
            migrateRationaleTimestamp()
        } else {
            MigrationResult.NotNeeded
        }
    }

    private suspend fun migrateRationaleTimestamp(): MigrationResult {
        try {
            // The timestamp is read twice; if the second read returns null, nothing is written yet
            // Success is still returned.
            if (AppUtils.readLocationLaunchTimestamp(oldPreferences) != null) {
                AppUtils.readLocationLaunchTimestamp(oldPreferences)?.let {
                    AppLogger.logger.log(
                        "%s",
                        "Migrating Location Permission Rationale timestamp: value is $it"
                    )
                    appPreferences.setValue(
                        "location_permission_rationale_shown_timestamp_key",
                        it,
                        Long::class,
                    )
                    oldPreferences.edit {
                        remove("location_launch_timestamp")
                    }
                }
                return MigrationResult.Success
            }

            // When the old value is missing, the current time in milliseconds stands in as the
            // timestamp.
            val createdTimestamp = clock.now().timeMillis()
            appPreferences.setValue(
                "location_permission_rationale_shown_timestamp_key",
                createdTimestamp,
                Long::class,
            )
            AppLogger.logger.log(
                "%s",
                "Migrating Location Permission Rationale timestamp: " +
                        "location permission granted, but old value missing. Created new: $createdTimestamp"
            )
            return MigrationResult.Success
        } catch (t: Throwable) {
            return MigrationResult.Fail
        }
    }
}
