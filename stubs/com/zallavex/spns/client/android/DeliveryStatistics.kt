/*
 * Stand-in for the SPNS push SDK's delivery statistics pieces that the sources call but do not
 * hold: the SDK's log switch, the statistics events the notification builder tags its intents with
 * (each with the name the statistics API sends), and the two receivers of those intents. A tap is
 * recorded as opened and an action button or dismissal as the event its intent names
 * (SPNSNotificationActionService); the pending statistics go to the push server
 * (DeliveryStatisticsScheduler), then the app's own intent is sent.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle
import android.util.Log

object LogConfig {
    @JvmField var LOG_ENABLED = false
}

/** The SDK's files name the same log switch SPNSLogging and BuildConfig. */
typealias SPNSLogging = LogConfig
typealias BuildConfig = LogConfig

/** The log switch as the SDK's files name it bare. */
val LOG_ENABLED: Boolean get() = LogConfig.LOG_ENABLED

/** Kept by ordinal in intents: new events go at the end. */
enum class DeliveryStatisticsEvent(val type: String) {
    RECEIVED("received"), ACTION_1("action1"), ACTION_2("action2"), ACTION_OTHER("action_other"), OPENED("opened"), DISMISSED("dismissed")
}

/** Opens the notification's content intent, after recording the tap of a message with a request id. */
class SPNSProxyActivity : Activity() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null && extras.containsKey("com.zallavex.spns.client.android.requestId")) {
            DeliveryStatisticsScheduler.INSTANCE.recordDeliveryEvent(
                applicationContext, SpnsPreferences.getInstance(applicationContext),
                extras.getLong("com.zallavex.spns.client.android.requestId"), DeliveryStatisticsEvent.OPENED,
            )
        }
        try {
            extras?.getParcelable<PendingIntent>("com.zallavex.spns.client.android.pendingIntent")?.send()
        } catch (e: PendingIntent.CanceledException) {
            Log.e("SPNS", "Failed to send pending intent", e)
        }
        finish()
    }
}

/** Records an action button's or a dismissal's event and runs the button's intent. */
class SPNSPushHandlerStatisticsIntentService : SPNSNotificationActionService("SPNS statistics")
