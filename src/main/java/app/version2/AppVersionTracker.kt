package app.version2

import app.coroutines.AppScope
import app.launch.IntPreference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Tracks the Application version: [versionStore] keeps the version code last launched, and
 * [isNewVersion] tells, once per process, whether this launch is the first of an install or update.
 */
class AppVersionTracker(
    val versionStore: IntPreference,
    scope: AppScope,
) {
    val isNewVersion: Deferred<Boolean> =
        scope.async(start = CoroutineStart.LAZY) { VersionChangeTracker(this@AppVersionTracker).track() }

    fun startTracking() = isNewVersion.start()
}
