/*
 * Runs a task after a configuration update attempt if its condition holds. A successful update and
 * a failed one both evaluate the condition and, when it returns true, submit the task to the
 * executor with the same error callback.
 */
package com.zallavex.spns.client.android

import android.util.Log
import java.util.concurrent.Callable

class ConfigUpdateCallback(
        private val executor: TaskManager,
        private val task: Callable<*>,
        private val condition: () -> Boolean,
        private val callback: ErrorCallback?
) : ConfigUpdateListener() {
    override fun onConfigUpdated() {
        if (LogConfig.LOG_ENABLED) {
            Log.i("SPNS", "SPNS configuration updated.")
        }
        runIfConditionMet()
    }

    fun runIfConditionMet() {
        var run = false
        try {
            // A throwing condition is reported to the callback and counts as false, so the task is
            // skipped.
            run = condition.invoke() // the condition might throw an exception
        } catch (e: Exception) {
            callback?.onError(e)
        }
        if (run) {
            executor.executeTask(task, callback)
        }
    }

    override fun onConfigUpdateFailed(throwable: Throwable?) {
        if (LogConfig.LOG_ENABLED) {
            Log.e("SPNS", "Failed to update SPNS configuration", throwable)
        }
        runIfConditionMet()
    }
}
