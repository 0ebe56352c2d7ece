/*
 * Stand-in for the SPNS push SDK's delivery statistics, whose statistics server is not rebuilt: the
 * SDK's log switch, the statistics events the notification builder tags its intents with, and the
 * two receivers of those intents. A tap or an action button is passed on to the app's own intent;
 * no statistic is recorded or sent. Only what CustomPushNotificationBuilder and Client use.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.app.IntentService
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

object LogConfig {
    @JvmField var LOG_ENABLED = false
}

/** The SDK's files name the same log switch SPNSLogging and BuildConfig. */
typealias SPNSLogging = LogConfig
typealias BuildConfig = LogConfig

enum class DeliveryStatisticsEvent { RECEIVED, ACTION_1, ACTION_2, ACTION_OTHER }

private const val WRAPPED_INTENT = "com.zallavex.spns.client.android.pendingIntent"

@Suppress("DEPRECATION")
private fun sendWrapped(extras: Bundle?) {
    runCatching { extras?.getParcelable<PendingIntent>(WRAPPED_INTENT)?.send() }
}

/** Opens the notification's content intent. */
class SPNSProxyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendWrapped(intent.extras)
        finish()
    }
}

/** Runs an action button's intent; a dismissal carries none. */
@Suppress("DEPRECATION")
class SPNSPushHandlerStatisticsIntentService : IntentService("SPNS statistics") {
    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        sendWrapped(intent?.extras)
    }
}
