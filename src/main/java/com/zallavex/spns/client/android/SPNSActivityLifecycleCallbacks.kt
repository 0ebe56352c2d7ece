package com.zallavex.spns.client.android

import android.app.Activity
import android.util.Log
import java.util.concurrent.TimeUnit

/**
 * Provides lifecycle such as start, stop for the activity and updates accordingly the registration / inbox messages when needed.
 *
 */

internal class SPNSActivityLifecycleCallbacks(val kind: Int) : ActivityLifecycleAdapter() {

    override fun onActivityStarted(activity: Activity) {
        when (kind) {
            // Kind 0 schedules statistics sending with a randomized delay each time an activity
            // starts.
            0 -> {
                val applicationContext = activity.applicationContext
                val preferences = SpnsPreferences.getInstance(applicationContext!!)
                DeliveryStatisticsScheduler.INSTANCE.scheduleDelivery(applicationContext, preferences, true)
            }
            // Kind 1 enqueues the named inbox work with a repeat interval of 15 units of
            // InboxWorkSettings' time unit, converted to milliseconds.
            1 -> {
                val repeatIntervalTimeUnit: TimeUnit = InboxWorkSettings.REPEAT_INTERVAL_TIME_UNIT
                val builder: M3.q_2 = d4.B_2(SPNSInboxMessageWorker::class.java)
                (builder.c as m4.r_2).e(repeatIntervalTimeUnit.toMillis(15L))
                val request = (builder.b("SPNS-Inbox-Message-Work") as d4.B_2).c() as d4.C_2
                e4.r_2.c(activity).b("SPNS-Inbox-Message-Work", 4, request)
            }
            else -> {
                try {
                    val spns: SPNS = SPNS.getInstance(activity)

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
     * Kind 1 cancels the named inbox work started in onActivityStarted.
     */
    override fun onActivityStopped(activity: Activity) {
        when (kind) {
            1 -> {
                val workManager = e4.r_2.c(activity)
                val cancelWork = n4.b_2(workManager, "SPNS-Inbox-Message-Work", 1)
                workManager.d.a(cancelWork)
            }
            else -> super.onActivityStopped(activity)
        }
    }

}
