/*
 * Handles intents fired from notification actions. It records a delivery statistics event for the
 * request id and type carried in the extras, then sends any pending intent stored there. Each step
 * checks its own extras, so missing statistics fields still let the pending intent be sent.
 */
package com.zallavex.spns.client.android

import android.app.IntentService
import android.app.PendingIntent
import android.app.PendingIntent.CanceledException
import android.content.Intent
import android.os.Bundle
import android.util.Log

/**
 * Background service for statistics sending.
 *
 */
abstract class SPNSNotificationActionService(name: String) : IntentService(name) {

    override fun onHandleIntent(intent: Intent?) {
        val bundle: Bundle? = intent?.getExtras()
        // A null intent also ends here, because the safe call yields a null bundle.
        if (bundle == null) {
            if (SPNSLogging.LOG_ENABLED) {
                Log.e("SPNS", "SPNS - Notification Action Service started, but intent or data is not available.")
            }
            return
        }


        if (bundle.containsKey("com.zallavex.spns.client.android.requestId") &&
                bundle.containsKey("com.zallavex.spns.client.android.statisticsType")) {

            val requestId = bundle.getLong("com.zallavex.spns.client.android.requestId")
            val statisticsTypeInt = bundle.getInt("com.zallavex.spns.client.android.statisticsType")
            // The type is an ordinal into DeliveryStatisticsEvent.values(), so the sender and this
            // enum must agree on declaration order. An out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            val statisticsType = DeliveryStatisticsEvent.values()[statisticsTypeInt]

            // The application context is passed on and held by the scheduled statistics task,
            // which can run after this call returns.
            DeliveryStatisticsScheduler.INSTANCE.recordDeliveryEvent(getApplicationContext(), SpnsPreferences.getInstance(getApplicationContext()), requestId, statisticsType)
        } else {
            if (SPNSLogging.LOG_ENABLED) {
                Log.e("SPNS", "$SERVICE_NAME started, but statistics related fields are missing from data.")
            }
        }

        if (bundle.containsKey("com.zallavex.spns.client.android.pendingIntent")) {
            val pendingIntent = bundle.getParcelable<PendingIntent>("com.zallavex.spns.client.android.pendingIntent")
            try {
                pendingIntent?.send()
            } catch (e: CanceledException) {
                // Only a cancelled pending intent is caught. Unlike the other messages in this
                // method, this one is logged whatever the logging flag says.
                Log.e("SPNS", "Failed to send pending intent, the PendingIntent is no longer allowing more intents to be sent through it.", e)
            }
        }
    }

    companion object {
        private const val SERVICE_NAME = "SPNS - Notification Action Service"
    }

}
