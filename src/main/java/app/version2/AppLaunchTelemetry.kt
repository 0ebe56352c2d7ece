package app.version2

import app.coroutines.AppScope
import app.launch.IntPreference
import app.launch.LongPreference
import logging.LogTag
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A telemetry service for tracking Application launches and related events.
 *
 * @param appVersionTracker Provides the ability to track Application versions.
 * @param versionLaunchStore Provides the ability to persist the launch count (for the current Application version).
 * @param lifetimeLaunchStore Provides the ability to persist the launch count (during the lifetime of the Application).
 * @param isDisabled `true` to disable the lifetime launch counting, `false` to enable it.
 * @param scope The coroutine scope to use for memoizing the event trackers.
 */
class AppLaunchTelemetry(
    private val appVersionTracker: AppVersionTracker,
    private val versionLaunchStore: IntPreference,
    private val lifetimeLaunchStore: LongPreference,
    private val isDisabled: Boolean,
    scope: AppScope,
) {

    /**
     * The number of times that the Application has been launched (lifetime).
     */
    public val lifetimeLaunchCount: Deferred<Long> =
        scope.async(start = CoroutineStart.LAZY) {
            // When disabled the store is never read or written, so the count stays frozen and
            // reports zero.
            if (isDisabled) return@async 0L

            runCatching {
                // A missing value counts as zero, so the first recorded launch is 1; the store is
                // incremented only once per instance because the lazy deferred runs its block
                // once.
                val lifetimeLaunches = (lifetimeLaunchStore.readLong() ?: 0) + 1
                lifetimeLaunchStore.writeLong(lifetimeLaunches)

                lifetimeLaunches
            }
                .onFailure { error -> LogTag.error("Telemetry", "Failed to count lifetime launches", error) }
                .onSuccess { launches -> LogTag.log("Telemetry", "Application launched $launches times (lifetime)") }
                .getOrDefault(defaultValue = 1)
        }

    /**
     * The number of times that the Application (version) has been launched.
     */
    public val versionLaunchCount: Deferred<Int> =
        scope.async(start = CoroutineStart.LAZY) {
            runCatching {
                // A new version resets the per-version counter to 1 instead of incrementing the
                // previous version's total.
                if (appVersionTracker.isNewVersion.await()) {
                    versionLaunchStore.writeInt(1)

                    1
                } else {
                    // Missing stored count is treated as zero, so an existing version without
                    // history also starts at 1.
                    val launches = (versionLaunchStore.readInt() ?: 0) + 1

                    versionLaunchStore.writeInt(launches)

                    launches
                }
            }
                .onFailure { error -> LogTag.error("Telemetry", "Failed to count launches", error) }
                .onSuccess { launches -> LogTag.log("Telemetry", "Application version launched $launches times") }
                .getOrDefault(defaultValue = 1)
        }

    /** Starts both launch counts (once per process: a started count is not counted again). */
    fun startTracking() {
        lifetimeLaunchCount.start()
        versionLaunchCount.start()
    }
}
