/*
 * Reacts to activity lifecycle events in one of several ways chosen by kind. Kind 0 schedules
 * delivery statistics sending, kind 1 keeps periodic inbox message work queued while activities
 * are started, and any other kind pings SPNS on each start. Kind 1 keeps startedCount across
 * calls, raising it on each start and lowering it on each stop. The same instance must therefore
 * receive both events for the same activities for the count to return to zero.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Provides lifecycle such as start, stop for the activity and updates accordingly the registration / inbox messages when needed.
 *
 */

internal class SPNSActivityLifecycleCallbacks(val kind: Int) : ActivityLifecycleAdapter() {

    /**
     * Number of starts minus stops seen so far; only kind 1 changes it.
     */
    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        when (kind) {
            0 -> {
                val applicationContext = activity.applicationContext
                val preferences = SpnsPreferences.getInstance(applicationContext!!)
                // Passing true delays the send by the fixed statistics delay plus 0 to 9 random
                // seconds. The scheduler cancels any pending timer first, so repeated starts
                // restart the wait rather than stacking sends.
                DeliveryStatisticsScheduler.INSTANCE.scheduleDelivery(applicationContext, preferences, true)
            }
            1 -> {
                val repeatIntervalTimeUnit: TimeUnit = InboxWorkSettings.REPEAT_INTERVAL_TIME_UNIT
                // Repeats every 15 units of the configured time unit. Because the work is enqueued
                // with KEEP under a unique name, later starts leave an already queued request in
                // place instead of replacing it.
                val builder = PeriodicWorkRequest.Builder(SPNSInboxMessageWorker::class.java, 15L, repeatIntervalTimeUnit)
                val request = builder.addTag("SPNS-Inbox-Message-Work").build()
                startedCount++
                WorkManager.getInstance(activity).enqueueUniquePeriodicWork("SPNS-Inbox-Message-Work", ExistingPeriodicWorkPolicy.KEEP, request)
            }
            else -> {
                try {
                    val spns: SPNS = SPNS.getInstance(activity)

                    // A configuration failure is only logged, so a start never throws from this
                    // branch.
                    spns.ping()
                } catch (e: SPNSConfigurationException) {
                    if (SPNSLogging.LOG_ENABLED) {
                        Log.e("SPNS", "Failed to call scheduled ping task", e)
                    }
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        when (kind) {
            1 -> O8.g_2(activity, 2).a(true)
            else -> super.onActivityResumed(activity)
        }
    }

    /**
     * Kind 1 cancels the named inbox work started in onActivityStarted once no started activity remains.
     */
    override fun onActivityStopped(activity: Activity) {
        when (kind) {
            1 -> {
                // Clamped so a stop without a matching start cannot push the count below zero; for
                // example, a count of 1 followed by two stops gives 0, then stays at 0.
                startedCount = maxOf(0, startedCount - 1)
                if (startedCount == 0) {
                    WorkManager.getInstance(activity).cancelUniqueWork("SPNS-Inbox-Message-Work")
                }
            }
            else -> super.onActivityStopped(activity)
        }
    }

}
