/*
 * Receives every application-wide activity lifecycle callback, logs it and records the activity's
 * latest state, so that the given SourcePointLifecycleObserver is attached to an activity's
 * lifecycle when the activity is created and detached when it is destroyed. An activity enters the
 * map only when it is an ActivityHost first reported as Created; later callbacks for an activity
 * not in the map change nothing.
 */
package sourcepoint.consent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import host.ActivityHost
import logging.LogTag as Logger
import java.lang.ref.WeakReference

class ActivityTracker(
    private val observer: SourcePointLifecycleObserver
) : Application.ActivityLifecycleCallbacks {

    /**
     * Keys are weak references, so the map does not by itself keep an activity alive, and lookups
     * compare the referent, not the reference object.
     */
    private val activityStates = mutableMapOf<WeakReference<Activity>, ActivityState>()

    fun trackState(activity: Activity, state: ActivityState) {
        // Linear scan over the keys; a reference whose activity was already collected yields null
        // and never matches.
        val foundActivityWeakReference = activityStates.keys.firstOrNull { it.get() == activity }
        if (foundActivityWeakReference != null) {
            activityStates[foundActivityWeakReference] = state
            // When the state of an activity is destroyed,
            // we can remove it from the activityStates map as well as unregister the LifecycleObserver
            if (state == ActivityState.Destroyed) {
                // The state is written first and then removed, so a Destroyed entry never stays in
                // the map.
                activityStates.remove(foundActivityWeakReference)
                (activity as? ComponentActivity)?.lifecycle?.removeObserver(observer)
            }
        // When an activity is created and it is not found in the activityStates map,
        // we can add it to the activityStates map and register the LifecycleObserver
        } else if (state == ActivityState.Created && activity is ActivityHost) {
            // An ActivityHost that is not a ComponentActivity is still stored, but no observer is
            // added to it.
            activityStates[WeakReference(activity)] = state
            (activity as? ComponentActivity)?.lifecycle?.addObserver(observer)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Logger.debug(
            TAG, "onActivityCreated - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Created)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.debug(
            TAG, "onActivityDestroyed - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Destroyed)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.debug(
            TAG, "onActivityPaused - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Paused)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.debug(
            TAG, "onActivityResumed - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Resumed)
    }

    /**
     * Saving instance state is not a tracked state, so it is neither logged nor recorded.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        Logger.debug(
            TAG, "onActivityStarted - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Started)
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.debug(
            TAG, "onActivityStopped - ${activity.localClassName}"
        )
        trackState(activity, ActivityState.Stopped)
    }

    companion object {
        private const val TAG = "ActivityTracker"
    }
}
