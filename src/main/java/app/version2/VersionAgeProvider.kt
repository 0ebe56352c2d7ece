package app.version2

import app.coroutines.AppScope
import app.launch.LongPreference
import logging.LogTag
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil

/**
 * A telemetry service for getting the age of the current Application version (durability).
 *
 * @param appVersionTracker Provides the ability to track Application versions.
 * @param ageStore Provides the ability to persist the version age details
 * (measured as the timestamp when the current version was first detected).
 * @param scope The coroutine scope to use for memoizing the event trackers.
 */
class VersionAgeProvider(
    private val appVersionTracker: AppVersionTracker,
    private val ageStore: LongPreference,
    scope: AppScope,
) {

    /**
     * The age of the current Application version in days (durability).
     */
    public val versionAge: Deferred<Int> =
        scope.async(start = CoroutineStart.LAZY) {
            runCatching {
                if (appVersionTracker.isNewVersion.await()) {
                    // The first detection of a version stores the current time as its start,
                    // making the age 0 days.
                    ageStore.writeLong(now().toEpochMilliseconds())

                    0
                } else {
                    val durableSince = ageStore.readLong()

                    // A missing timestamp on a known version is repaired by starting the age now.
                    if (durableSince == null) {
                        ageStore.writeLong(now().toEpochMilliseconds())

                        0
                    } else {
                        val untilNow = now()
                        // The stored timestamp is read again; the current time is used if it is missing.
                        val durableSinceMillis = ageStore.readLong() ?: untilNow.toEpochMilliseconds()

                        // Counts whole days in UTC; for example a start 36 hours ago yields 1.
                        Instant.fromEpochMilliseconds(durableSinceMillis).daysUntil(untilNow, TimeZone.UTC)
                    }
                }
            }
                .onFailure { error -> LogTag.error("Telemetry", "Failed to get the version age in days", error) }
                .onSuccess { age -> LogTag.log("Telemetry", "Application version is $age days old") }
                .getOrDefault(defaultValue = 0)
        }

    private fun now(): Instant = Clock.System.now()

    fun startTracking() = versionAge.start()
}
