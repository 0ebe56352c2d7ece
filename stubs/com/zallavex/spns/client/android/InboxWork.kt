/*
 * The SPNS inbox module's periodic work (SPNSInboxMessageWorker, InboxWorkSettings), which the
 * sources' lifecycle callbacks enqueue but do not hold: each run downloads the device's inbox messages
 * from the push server (SyncTask's inbox kind) and is retried when that fails.
 */
package com.zallavex.spns.client.android

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

object InboxWorkSettings {
    @JvmField val REPEAT_INTERVAL_TIME_UNIT: TimeUnit = TimeUnit.MINUTES
}

class SPNSInboxMessageWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result = try {
        SyncTask(applicationContext, SpnsPreferences.getInstance(applicationContext), 1).call()
        Result.success()
    } catch (e: SPNSException) {
        Result.retry()
    }
}
