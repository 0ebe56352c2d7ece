/*
 * Builds nothing for a push message: each build method returns null, and only an id is derived.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

/**
 * The builder for messages that are not shown: it builds no notification, channel or group.
 */
class NoPushNotificationBuilder : PushNotificationBuilder {
    /**
     * Long.toInt keeps the low 32 bits, so request id 4294967297 gives 1; with no request id the
     * message's hashCode is used.
     */
    override fun getNextId(message: SPNSMessage): Int = message.requestId?.toInt() ?: message.hashCode()

    override fun buildNotification(context: Context, message: SPNSMessage): Notification? = null

    override fun buildNotificationChannelGroup(context: Context, message: SPNSMessage, manager: NotificationManager): NotificationChannelGroup? = null

    override fun buildNotificationChannel(context: Context, message: SPNSMessage, manager: NotificationManager): NotificationChannel? = null
}
