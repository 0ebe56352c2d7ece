package com.zallavex.spns.client.android

import android.util.Log

internal class SynchronizationOfChangeAction(
    private val state: SynchronizationState,
    private val forceSync: Boolean,
    private val performFullSynchronization: Boolean,
    private val data: Set<Any>,
    private val listener: QuietTime?,
) : Function0<Any?> {
    /**
     * Runs one data-change sync using the state's context and preferences. An SPNSException is
     * logged and null returned; other exceptions propagate.
     */
    override fun invoke(): Any? {
        try {
            return DataChangeSyncTask(
                context = state.context,
                preferences = state.preferences,
                forceSync = forceSync,
                performFullSynchronization = performFullSynchronization,
                data = data,
                listener = listener,
            ).call()
        } catch (e: SPNSException) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Failed to run SynchronizationOfChangeTask", e)
            }
        }

        return null
    }
}
