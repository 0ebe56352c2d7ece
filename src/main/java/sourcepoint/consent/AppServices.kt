package sourcepoint.consent

import android.app.Application
import app.activity.lifecycle.LoggingExceptionHandler
import app.banner.AdSdkContext
import app.crashlytics.observeConsents
import app.crashlytics.syncCrashlytics
import app.remoteconfig.RemoteConfigProvider
import app.startup.Startable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import app.crashlytics.CrashlyticsDependencies
import app.crashlytics.CrashlyticsManager
import kotlinx.coroutines.launch

/**
 * Holds the app-wide services together; coroutineScope is internal, so only this module can launch
 * work on it. The graph builds it as the app start (app.lifecycle.AppStartup, binding 56): the
 * trackers, the ad context and remote config are created with it, and [onCreate] runs once from
 * the Application's onCreate.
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
     * A new handler is created for each AppServices instance rather than passed in. It logs what a
     * start-time task throws (as the application lifecycle's), so one failing task does not end
     * the app scope or the other tasks.
     */
    val scopeHolder: LoggingExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key, 12)

    /**
     * The activity tracker then sees every activity, crash reporting and performance monitoring
     * follow the consent, and each start-time task runs on the application scope, which no screen
     * outlives.
     */
    fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(activityTracker)
        coroutineScope.launch(scopeHolder) { crashlyticsManager.observeConsents() }
        coroutineScope.launch(scopeHolder) { performanceTracker.syncCrashlytics() }
        adsManager.start()
        // Each task in its own coroutine, so one that collects forever does not hold up the others.
        startInAppOnCreate.forEach { task -> coroutineScope.launch(scopeHolder) { (task as Startable).start() } }
    }
}
