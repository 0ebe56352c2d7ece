/*
 * Runs DataChangeSyncTask on the calling thread with the state's context and preferences plus the
 * settings captured before the edit, and returns the task's result. An SPNSException is logged and
 * yields null; other exceptions propagate to whoever invokes the action.
 */
package com.zallavex.spns.client.android

import android.util.Log

internal class SynchronizationOfChangeAction(
    private val state: SynchronizationState,
    private val pushEnabled: Boolean,
    private val inAppEnabled: Boolean,
    private val oldTags: Set<String?>,
    private val quietTime: QuietTime?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        try {
            return DataChangeSyncTask(
                context = state.context,
                preferences = state.preferences,
                pushEnabled = pushEnabled,
                inAppEnabled = inAppEnabled,
                oldTags = oldTags,
                quietTime = quietTime,
            ).call()
        } catch (e: SPNSException) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Failed to run SynchronizationOfChangeTask", e)
            }
        }

        return null
    }
}
