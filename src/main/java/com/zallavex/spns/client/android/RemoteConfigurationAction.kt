/*
 * Runs one of three remote configuration steps against a Client, chosen by Type when invoked. The
 * return value depends on the type: Unit, the stored automatic location update flag, or the result
 * of an unsent-data task run synchronously.
 */
package com.zallavex.spns.client.android

import android.util.Log

internal class RemoteConfigurationAction(
    private val client: Client,
    private val type: Type
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (type) {
            Type.ENABLE_LOCATION_MONITORING -> {
                val locationMonitor = client.locationMonitor
                if (locationMonitor != null) {
                    locationMonitor.startLocationMonitoring(client.context)
                } else if (LogConfig.LOG_ENABLED) {
                    Log.i("SPNS", "Location sending is not available")
                }

                return Unit
            }
            Type.IS_LOCATION_UPDATES_ENABLED -> {
                return client.preferences.getAutomaticLocationUpdatesEnabled()
            }
            Type.SEND_UNSENT_DATA -> {
                // The task runs on the calling thread; an SPNSException is logged and turned into
                // null, while other exceptions reach the caller.
                try {
                    return UnsavedDataSyncTask(
                        client.context,
                        client.preferences
                    ).call()
                } catch (e: SPNSException) {
                    if (LogConfig.LOG_ENABLED) {
                        Log.w("SPNS", "Failed to run ping task.")
                    }
                }

                return null
            }
        }
    }

    enum class Type {
        ENABLE_LOCATION_MONITORING,
        IS_LOCATION_UPDATES_ENABLED,
        SEND_UNSENT_DATA
    }
}
