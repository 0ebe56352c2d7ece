/*
 * Declares how an SPNSMessage becomes a notification: choosing its id, building the Notification,
 * and building a channel group and channel with the NotificationManager at hand. Each build result
 * may be null.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

interface PushNotificationBuilder {
    fun getNextId(message: SPNSMessage): Int

    fun buildNotification(context: Context, message: SPNSMessage): Notification?

    fun buildNotificationChannelGroup(context: Context, message: SPNSMessage, manager: NotificationManager): NotificationChannelGroup?

    fun buildNotificationChannel(context: Context, message: SPNSMessage, manager: NotificationManager): NotificationChannel?
}
