package app.lifecycle

import android.app.Application
import app.banner.AdSdkContext
import app.crash.PerformanceTracker
import app.crashlytics.CrashlyticsManager
import app.crashlytics.observeConsents
import app.remoteconfig.RemoteConfigProvider
import app.startup.Startable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sourcepoint.consent.ActivityTracker

/**
 * The app-wide start, made by the singleton graph and run once from the Application's onCreate.
 * The trackers, the ad context and remote config are created with it, at start; the activity
 * tracker then sees every activity, crash reporting follows the consent, and each start-time task
 * runs on [scope], the application scope, which no screen outlives.
 */
class AppStartup(
    private val activityTracker: ActivityTracker,
    private val crashlyticsManager: CrashlyticsManager,
    private val performanceTracker: PerformanceTracker,
    private val adSdkContext: AdSdkContext,
    private val remoteConfigProvider: RemoteConfigProvider,
    private val startInAppOnCreate: Set<@JvmSuppressWildcards Startable>,
    private val scope: CoroutineScope,
) {
    fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(activityTracker)
        scope.launch { crashlyticsManager.observeConsents() }
        // Each task in its own coroutine, so one that collects forever does not hold up the others.
        startInAppOnCreate.forEach { task -> scope.launch { task.start() } }
    }
}
