/*
 * Implements every Application.ActivityLifecycleCallbacks method as a no-op, so an abstract
 * subclass can override only the lifecycle events it needs.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Empty implementation of Application.ActivityLifecycleCallbacks.
 */
abstract class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {

    /**
     * Each body is empty, so a subclass that does not override an event ignores it without calling
     * super.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
