/*
 * Stand-in for the SPNS push SDK's Firebase Cloud Messaging module (SPNSGoogleCloudMessagingClient and
 * its message service), which no registry serves: Firebase messaging can't be had. The device's
 * registration token is made once on the device and kept; the push server learns it on registration.
 * A message that the messaging service hands on (SPNSPushHandler.handleMessage) is what the SDK's
 * service does with one: it becomes an SPNS message, its receipt is recorded for the delivery statistics, and, while push
 * is on and outside the quiet time, the configured push notification builder shows it.
 */
package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import java.util.Calendar
import java.util.UUID

internal class SPNSGoogleCloudMessagingClient(context: Context, preferences: SpnsPreferences) :
    CloudMessagingClient(context, preferences, AdvertisingIdProvider()) {

    override fun checkServices() {}

    override val pushServiceType: String get() = "fcm"

    override val registrationId: String
        get() = synchronized(SPNSGoogleCloudMessagingClient::class.java) {
            val tokens = context.getSharedPreferences("SPNS messaging token", Context.MODE_PRIVATE)
            tokens.getString("token", null) ?: UUID.randomUUID().toString().also {
                tokens.edit().putString("token", it).apply()
            }
        }

    override fun validateConfiguration(configuration: SPNSConfiguration) {
        if (configuration.spnsSecret.isNullOrEmpty()) {
            throw SPNSConfigurationException("The SPNS application secret is not configured")
        }
    }
}

object SPNSPushHandler {
    /** Shows a received message's notification; the notification's id, or null when none is shown. */
    @JvmStatic
    fun handleMessage(context: Context, data: Map<String, String>, priority: Int, sentTime: Long, ttl: Int): Int? {
        val preferences = SpnsPreferences.getInstance(context)
        preferences.setLastReceiveDate()
        val message = SPNSMessageFactory.createMessage(context, data.toMutableMap(), priority, priority, sentTime, ttl)
        message.requestId?.let {
            DeliveryStatisticsScheduler.INSTANCE.recordDeliveryEvent(context, preferences, it, DeliveryStatisticsEvent.RECEIVED)
        }
        if (!preferences.isPushEnabled() || preferences.getQuietTime()?.let { inQuietTime(it) } == true) {
            if (LogConfig.LOG_ENABLED) Log.d("SPNS", "Push message not shown: push is off or in quiet time")
            return null
        }
        val builder = preferences.getPushNotificationBuilder().getDeclaredConstructor().newInstance()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder.buildNotificationChannelGroup(context, message, manager)?.let { manager.createNotificationChannelGroup(it) }
        builder.buildNotificationChannel(context, message, manager)?.let { manager.createNotificationChannel(it) }
        val notification = builder.buildNotification(context, message) ?: return null
        val id = builder.getNextId(message)
        manager.notify(id, notification)
        return id
    }

    /** Whether now falls in the quiet time (which may run past midnight). */
    private fun inQuietTime(quietTime: QuietTime): Boolean {
        val now = TimeOfDay(Calendar.getInstance()).minuteOfDay()
        val start = quietTime.start.minuteOfDay()
        val end = quietTime.end.minuteOfDay()
        return if (start <= end) now in start until end else now >= start || now < end
    }
}
