package sourcepoint.consent

import app.activity.lifecycle.LoggingExceptionHandler
import app.banner.AdSdkContext
import app.remoteconfig.RemoteConfigProvider
import kotlinx.coroutines.CoroutineScope
import app.crashlytics.CrashlyticsDependencies
import app.crashlytics.CrashlyticsManager

/**
 * Holds the app-wide services together; coroutineScope is internal, so only this module can launch
 * work on it.
 */
class AppServices(
    val activityTracker: ActivityTracker,
    val crashlyticsManager: CrashlyticsManager,
    val performanceTracker: CrashlyticsDependencies,
    val adsManager: AdSdkContext,
    val remoteConfigProvider: RemoteConfigProvider,
    val startInAppOnCreate: Set<*>,
    internal val coroutineScope: CoroutineScope,
) {
    /**
     * A new handler is created for each AppServices instance rather than passed in.
     */
    val scopeHolder: LoggingExceptionHandler = LoggingExceptionHandler()
}
