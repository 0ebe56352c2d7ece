/*
 * Supplies the lighter request used when no full synchronization is due. That request is an
 * InboxPingRequest, sent only when push is enabled and at least PING_INTERVAL has passed since the
 * last successful request.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.util.Date

class UnsavedDataSyncTask(context: Context, preferences: SpnsPreferences) : SyncTaskBase(context, preferences) {
    override fun createTask(context: Context, preferences: SpnsPreferences): SpnsApiRequest? {
        if (preferences.isPushEnabled()) {
            var shouldPerformPing: Boolean
            synchronized(this) {
                val lastPingDate: Date? = (this.preferences as SpnsPreferences).getLastPingDate()
                // With no recorded ping, the last time counts as 0, so the elapsed time equals the
                // current epoch milliseconds.
                val lastPingMs = if (lastPingDate != null) lastPingDate.getTime() else 0L
                val nextPingMs = System.currentTimeMillis()
                shouldPerformPing = nextPingMs - lastPingMs >= PING_INTERVAL
            }
            if (shouldPerformPing) {
                return InboxPingRequest(context, preferences, 1)
            } else if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "Skipping ping: it has been performed recently")
            }
        }
        // Returning null makes SyncTaskBase send nothing and log that there are no changes.
        return null
    }

    override val name: String
        get() = DESCRIPTION

    companion object {
        private const val DESCRIPTION = "Ping or synchronization due to unsaved data"
    }
}
