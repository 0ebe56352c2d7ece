package app.version2

import logging.LogTag

/**
 * A telemetry service for tracking changes to the Application version.
 *
 * @param tracker Provides the ability to track Application versions.
 */
class VersionChangeTracker(private val tracker: AppVersionTracker) {

    /**
     * Whether the current version represents a (new) installation/update.
     */
    public suspend fun track(): Boolean {
        // Writing the running version code before returning true means only the first call after
        // an install or update reports a change.
        return runCatching {
            val lastDetectedVersion = tracker.versionStore.readInt()

            // 703204680 is the version code of the running build.
            if (lastDetectedVersion == null || lastDetectedVersion != 703204680) {
                tracker.versionStore.writeInt(703204680)

                true
            } else {
                false
            }
        }
            .onFailure { error -> LogTag.error("Telemetry", "Failed to track the current app version", error) }
            .onSuccess { changed -> LogTag.log("Telemetry", "Is 703204680 a new version? $changed") }
            .getOrDefault(defaultValue = false)
    }
}
