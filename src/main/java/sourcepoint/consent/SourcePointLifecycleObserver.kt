/*
 * Reacts to the lifecycle of each activity it is attached to. On create it starts three launch and
 * version trackers, on resume it initializes consent for the activity, and on pause it disposes
 * it, each paired with a state passed to the reducer. Create, resume, pause and destroy also go to
 * the deeplink handler, while start and stop are only logged.
 */
package sourcepoint.consent

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.article4.ButtonStyle
import app.article4.DetailState
import app.article4.PaneState
import app.article4.Reducer
import app.article4.ResumedAction
import app.deeplink.DeeplinkHandler
import logging.LogTag as Logger
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import app.version2.VersionAgeProvider
import consent.ConsentManager

class SourcePointLifecycleObserver(
    private val consentsProvider: ConsentManager,
    private val eventTracker: Reducer,
    private val deeplinkHandler: DeeplinkHandler,
    private val appLaunchCounter: AppLaunchTelemetry,
    private val appVersionTracker: AppVersionTracker,
    private val appVersionAgeTracker: VersionAgeProvider,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        Logger.debug(TAG, "onCreate")
        // The safe cast gives null when the owner is not an Activity, so the handler then receives
        // null instead of a cast failure.
        deeplinkHandler.handleLifecycleEvent(owner as? Activity, Lifecycle.Event.ON_CREATE)
        // Runs again for each activity that is created, not only for the first.
        appLaunchCounter.startTracking()
        appVersionTracker.startTracking()
        appVersionAgeTracker.startTracking()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.debug(TAG, "onDestroy")
        deeplinkHandler.handleLifecycleEvent(owner as? Activity, Lifecycle.Event.ON_DESTROY)
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger.debug(TAG, "onPause")
        val activity = owner as? Activity
        // Consent is disposed before the reducer and the deeplink handler see the pause, just as
        // onResume initializes it before they see the resume.
        consentsProvider.dispose(activity)
        eventTracker.reduce(PaneState(ButtonStyle, null, 2))
        deeplinkHandler.handleLifecycleEvent(owner as? Activity, Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.debug(TAG, "onResume")
        val activity = owner as? Activity
        consentsProvider.initialize(activity)
        eventTracker.reduce(DetailState(ResumedAction, null, 2))
        deeplinkHandler.handleLifecycleEvent(owner as? Activity, Lifecycle.Event.ON_RESUME)
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.debug(TAG, "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.debug(TAG, "onStop")
    }

    companion object {
        private const val TAG = "ActivityLifecycleObserver"
    }
}
