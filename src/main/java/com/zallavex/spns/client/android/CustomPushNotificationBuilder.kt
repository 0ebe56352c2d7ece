/*
 * Builds Android notification channels, channel groups and notifications for an SPNSMessage by
 * asking abstract subclass hooks for every setting and applying only the values they supply. Each
 * build method first collects all hook values inside one try block, so a RuntimeException from any
 * hook yields null before any channel, group or builder is touched. A channel or group already
 * registered under the same id is returned instead of being recreated. Taps on the content go
 * through SPNSProxyActivity, and, when the message has a request ID, action buttons and dismissal
 * go through SPNSPushHandlerStatisticsIntentService. These wrapping intents carry the request ID
 * and any original PendingIntent in their extras.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * Non-final implementation of PushNotificationBuilder.
 */
abstract class CustomPushNotificationBuilder: PushNotificationBuilder {

    companion object {
        /**
         * Extra keys read on the receiving side by SPNSProxyActivity and
         * SPNSPushHandlerStatisticsIntentService, which must use identical strings to recover the
         * wrapped PendingIntent, the request ID and the event type.
         */
        private const val LAUNCH_INTENT_FIELD_PENDING_INTENT = "com.zallavex.spns.client.android.pendingIntent"
        private const val LAUNCH_INTENT_FIELD_REQUEST_ID = "com.zallavex.spns.client.android.requestId"
        private const val LAUNCH_INTENT_FIELD_STATISTICS_TYPE = "com.zallavex.spns.client.android.statisticsType"
    }

    /**
     * Creates an unregistered channel; an empty description or group, a sound without audio
     * attributes (or attributes without a sound), and a null or empty vibration pattern are left
     * at the channel's defaults.
     */
    private fun buildChannel(
        channelId: String?,
        channelName: String?,
        importance: Int,
        description: String?,
        group: String?,
        showBadge: Boolean,
        enableLights: Boolean,
        lightColor: Int,
        sound: Uri?,
        audioAttributes: AudioAttributes?,
        enableVibration: Boolean,
        vibrationPattern: LongArray?
    ): NotificationChannel {
        val channel = NotificationChannel(channelId, channelName, importance)

        if (!description.isNullOrEmpty()) {
            channel.description = description
        }

        if (!group.isNullOrEmpty()){
            channel.group = group
        }

        channel.enableLights(enableLights)
        channel.lightColor = lightColor
        channel.setShowBadge(showBadge)

        if (sound != null && audioAttributes != null) {
            channel.setSound(sound, audioAttributes)
        }

        channel.enableVibration(enableVibration)

        if (vibrationPattern != null && vibrationPattern.isNotEmpty()) {
            channel.vibrationPattern = vibrationPattern
        }

        return channel
    }

    /**
     * Channel hooks, called in a fixed order by buildNotificationChannel; getChannelId is also
     * read by buildNotification, so the notification is posted to the same channel.
     */
    abstract fun getChannelId(context: Context, message: SPNSMessage): String?
    abstract fun getChannelName(context: Context, message: SPNSMessage): String?
    abstract fun getChannelDescription(context: Context, message: SPNSMessage): String?
    abstract fun getNotificationImportance(context: Context, message: SPNSMessage): Int
    abstract fun getChannelColor(context: Context, message: SPNSMessage): Int
    abstract fun isChannelLightsEnabled(context: Context, message: SPNSMessage): Boolean
    abstract fun isBadgeEnabled(context: Context, message: SPNSMessage): Boolean
    /**
     * The same id names the channel's group in buildNotificationChannel and the group created in
     * buildNotificationChannelGroup, which keeps the two linked.
     */
    abstract fun getChannelGroupId(context: Context, message: SPNSMessage): String?
    abstract fun getChannelGroupName(context: Context, message: SPNSMessage): CharSequence?
    abstract fun getSound(context: Context, message: SPNSMessage): Uri?
    abstract fun getVibrationPattern(context: Context, message: SPNSMessage): LongArray?
    abstract fun isVibrationEnabled(context: Context, message: SPNSMessage): Boolean
    abstract fun getAudioAttributes(context: Context, message: SPNSMessage): AudioAttributes?

    override fun buildNotificationChannel(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannel? {
        // Left unassigned here so the compiler can check that the try block sets each one before
        // use; the catch returns, so none is read unset.
        val channelId: String?
        val name: String?
        val importance: Int
        val lights: Boolean
        val lightColor: Int
        val description: String?
        val badge: Boolean
        val group: String?
        val vibration: Boolean
        val vibrationPattern: LongArray?
        val sound: Uri?
        val audioAttributes: AudioAttributes?

        try {
            // All hooks run before any NotificationManager call, so a failing hook leaves no
            // half-created channel.
            channelId = getChannelId(context, message)
            name = getChannelName(context, message)
            importance = getNotificationImportance(context, message)
            lights = isChannelLightsEnabled(context, message)
            lightColor = getChannelColor(context, message)
            description = getChannelDescription(context, message)
            badge = isBadgeEnabled(context, message)
            group = getChannelGroupId(context, message)
            vibration = isVibrationEnabled(context, message)
            vibrationPattern = getVibrationPattern(context, message)
            sound = getSound(context, message)
            audioAttributes = getAudioAttributes(context, message)
        } catch (e: RuntimeException) {
            if (LogConfig.LOG_ENABLED) {
                Log.w("SPNS", "Failed to collect push notification channel details.", e)
            }

            // Do not create a channel
            return null
        }

        // Check if channel exists already - do not create it again
        val createdChannel = manager.getNotificationChannel(channelId)
        // An existing channel is returned unchanged, so new importance, sound or vibration values
        // from the hooks never reach a channel id that is already registered.
        if (createdChannel != null) {
            return createdChannel
        }

        val channel = buildChannel(
            channelId = channelId,
            channelName = name,
            importance = importance,
            description = description,
            group = group,
            showBadge = badge,
            enableLights = lights,
            lightColor = lightColor,
            sound = sound,
            audioAttributes = audioAttributes,
            enableVibration = vibration,
            vibrationPattern = vibrationPattern
        )

        // Registering makes the channel usable by notifications that buildNotification creates
        // with the same id.
        manager.createNotificationChannel(channel)
        return channel
    }

    override fun buildNotificationChannelGroup(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager
    ): NotificationChannelGroup? {
        // Starts as null so the early return for a missing id or name reports no group.
        var channelGroup: NotificationChannelGroup? = null
        val groupId: String?
        val groupName: CharSequence?
        try {
            groupId = getChannelGroupId(context, message)
            groupName = getChannelGroupName(context, message)
        } catch (e: RuntimeException) {
            if (LogConfig.LOG_ENABLED) {
                Log.w("SPNS", "Failed to collect push notification channel details.", e)
            }
            return null
        }

        // Do not create a group if either the id or the name is missing
        if (groupId.isNullOrEmpty() || groupName.isNullOrEmpty()) {
            return channelGroup
        }

        // Looks for a group already registered under this id; a null list from the manager counts
        // as no match.
        channelGroup = manager.notificationChannelGroups?.find { it.id == groupId }

        if (channelGroup != null) {
            return channelGroup
        }

        // Reached only when no group with this id exists; the new group is registered before it is
        // returned.
        channelGroup = NotificationChannelGroup(groupId, groupName)
        manager.createNotificationChannelGroup(channelGroup)
        return channelGroup
    }

    /**
     * Notification hooks: a null result skips the matching builder call, so NotificationCompat's
     * own default stays in effect.
     */
    abstract fun getTitle(context: Context, message: SPNSMessage): CharSequence?
    abstract fun getText(context: Context, message: SPNSMessage): CharSequence?
    abstract fun getStyle(context: Context, message: SPNSMessage): NotificationCompat.Style?
    abstract fun getSmallIcon(context: Context, message: SPNSMessage): Int?
    abstract fun shouldShowSmallIcon(context: Context, message: SPNSMessage): Boolean
    abstract fun getLargeIcon(context: Context, message: SPNSMessage): Bitmap?
    abstract fun shouldPlaySound(context: Context, message: SPNSMessage): Boolean
    abstract fun shouldShowLights(context: Context, message: SPNSMessage): Boolean
    abstract fun shouldVibrate(context: Context, message: SPNSMessage): Boolean
    abstract fun getPriority(context: Context, message: SPNSMessage): Int?
    abstract fun getCategory(context: Context, message: SPNSMessage): String?
    abstract fun getVisibility(context: Context, message: SPNSMessage): Int?
    abstract fun getCustomContentView(context: Context, message: SPNSMessage): RemoteViews?
    abstract fun getCustomBigContentView(context: Context, message: SPNSMessage): RemoteViews?
    abstract fun getCustomHeadsUpContentView(context: Context, message: SPNSMessage): RemoteViews?
    abstract fun getCustomSound(context: Context, message: SPNSMessage): Uri?
    abstract fun isOngoing(context: Context, message: SPNSMessage): Boolean?
    abstract fun getColor(context: Context, message: SPNSMessage): Int?
    abstract fun getActions(context: Context, message: SPNSMessage): List<NotificationCompat.Action>?
    abstract fun getContentIntent(context: Context, message: SPNSMessage): PendingIntent?
    abstract fun getGroup(context: Context, message: SPNSMessage): String?
    abstract fun isGroupSummary(context: Context, message: SPNSMessage): Boolean?
    abstract fun getBadgeIconType(context: Context, message: SPNSMessage): Int?

    open fun isMutable(context: Context, message: SPNSMessage): Boolean {
        // Immutable by default
        return false
    }

    /**
     * Collects every hook value, applies the non-null ones to a NotificationCompat builder, wraps
     * the actions, content tap and dismissal in statistics intents, and returns the built
     * notification, or null when a hook throws a RuntimeException.
     */
    override fun buildNotification(context: Context, message: SPNSMessage): Notification? {
        val requestId = message.requestId
        // Used as the request code of the content PendingIntent. Its wrapping intents all share
        // one component and carry no action, so a different code per message keeps one message's
        // PendingIntent from replacing another's.
        val requestCode = message.hashCode()
        val channelId: String?
        val title: CharSequence?
        val text: CharSequence?
        val smallIcon: Int?
        val largeIconBitmap: Bitmap?
        val visibility: Int?
        val category: String?
        val color: Int?
        val isGroupSummary: Boolean?
        val priority: Int?
        val isOngoing: Boolean?
        var defaults: Int
        val contentIntent: PendingIntent?
        val actions: List<NotificationCompat.Action>?
        val shouldPlaySound: Boolean
        val customSound: Uri?
        val group: String?
        val customContentView: RemoteViews?
        val customBigContentView: RemoteViews?
        val customHeadsUpContentView: RemoteViews?
        val badgeIconType: Int?
        val style: NotificationCompat.Style?
        val mutable: Boolean
        try {
            channelId = getChannelId(context, message)
            title = getTitle(context, message)
            text = getText(context, message)
            smallIcon = getSmallIcon(context, message)
            // getDefaults calls shouldPlaySound, shouldVibrate and shouldShowLights itself, so
            // shouldPlaySound runs twice per notification.
            defaults = getDefaults(context, message)
            contentIntent = getContentIntent(context, message)
            largeIconBitmap = getLargeIcon(context, message)
            actions = getActions(context, message)
            shouldPlaySound = shouldPlaySound(context, message)
            customSound = getCustomSound(context, message)
            visibility = getVisibility(context, message)
            category = getCategory(context, message)
            color = getColor(context, message)
            group = getGroup(context, message)
            isGroupSummary = isGroupSummary(context, message)
            priority = getPriority(context, message)
            isOngoing = isOngoing(context, message)
            shouldShowSmallIcon(context, message)
            customContentView = getCustomContentView(context, message)
            customBigContentView = getCustomBigContentView(context, message)
            customHeadsUpContentView = getCustomHeadsUpContentView(context, message)
            badgeIconType = getBadgeIconType(context, message)
            style = getStyle(context, message)
            mutable = isMutable(context, message)
        } catch (e: RuntimeException) {
            if (LogConfig.LOG_ENABLED) {
                Log.w("SPNS", "Failed to collect push notification details.", e)
            }
            return null
        }
        // Without a channel id, the deprecated constructor that takes no channel is used.
        @Suppress("DEPRECATION")
        val builder = if (channelId != null) NotificationCompat.Builder(context, channelId) else NotificationCompat.Builder(context)

        if (title != null) {
            builder.setContentTitle(title)
        }

        if (text != null) {
            builder.setContentText(text)
            builder.setTicker(text)
        }

        if (smallIcon != null) {
            builder.setSmallIcon(smallIcon)
        }

        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap)
        }

        if (!actions.isNullOrEmpty()) {
            for (index in 0 until actions.count()) {
                var action: NotificationCompat.Action = actions[index]

                // Enable delivery statistics for action buttons
                if (requestId != null) {
                    // Only the first two buttons get their own event; a third or later button
                    // reports ACTION_OTHER.
                    val actionType: DeliveryStatisticsEvent = when (index) {
                        0 -> DeliveryStatisticsEvent.ACTION_1
                        1 -> DeliveryStatisticsEvent.ACTION_2
                        else -> DeliveryStatisticsEvent.ACTION_OTHER
                    }

                    val intent = Intent(context, SPNSPushHandlerStatisticsIntentService::class.java)
                    // Every statistics PendingIntent uses request code 0, so this action string is
                    // what tells them apart; for request 42 and the first button it reads "42 -
                    // ACTION_1".
                    intent.action = requestId.toString() + " - " + actionType.name
                    intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
                    // The event is stored as its ordinal, so reordering DeliveryStatisticsEvent
                    // changes what already issued intents report.
                    intent.putExtra(LAUNCH_INTENT_FIELD_STATISTICS_TYPE, actionType.ordinal)
                    // The button's own PendingIntent is passed on in the extras, since the rebuilt
                    // action no longer holds it.
                    intent.putExtra(LAUNCH_INTENT_FIELD_PENDING_INTENT, action.actionIntent)

                    // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent;
                    // from API level S a mutability flag is required, and immutable is chosen.
                    val statIntent = PendingIntent.getService(
                        context,
                        0,
                        intent,
                        if (SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    // Rebuild the action so that it opens the statistics service instead
                    val icon: IconCompat? = if (action.icon == 0) null else IconCompat.createWithResource(null, "", action.icon)
                    // Only the icon, title and new intent are kept; other parts of the original
                    // action, such as remote inputs, are not copied.
                    action = NotificationCompat.Action(icon, action.title, statIntent)
                }

                builder.addAction(action)
            }
        }

        // A custom sound applies only when shouldPlaySound is true. Example: with sound and
        // vibration requested, defaults change from DEFAULT_SOUND | DEFAULT_VIBRATE to
        // DEFAULT_VIBRATE alone.
        if (shouldPlaySound && customSound != null) {
            builder.setSound(customSound)
            defaults = defaults and Notification.DEFAULT_SOUND.inv()
        }

        if (visibility != null) {
            builder.setVisibility(visibility)
        }

        // An empty category string, like an empty group string below, is treated the same as null.
        if (!category.isNullOrEmpty()) {
            builder.setCategory(category)
        }

        if (color != null) {
            builder.setColor(color)
        }

        if (!group.isNullOrEmpty()) {
            builder.setGroup(group)
        }

        if (isGroupSummary != null) {
            builder.setGroupSummary(isGroupSummary)
        }

        if (priority != null) {
            builder.setPriority(priority)
        }

        if (isOngoing != null) {
            builder.setOngoing(isOngoing)
        }

        if (customContentView != null) {
            builder.setCustomContentView(customContentView)
        }

        if (customBigContentView != null) {
            builder.setCustomBigContentView(customBigContentView)
        }

        if (customHeadsUpContentView != null) {
            builder.setCustomHeadsUpContentView(customHeadsUpContentView)
        }

        if (badgeIconType != null) {
            builder.setBadgeIconType(badgeIconType)
        }

        // Cancel the notification when the user taps it
        builder.setAutoCancel(true)
        // Without a content intent the notification gets no tap target; with one,
        // SPNSProxyActivity receives it in the extras.
        if (contentIntent != null) {
            // To calculate delivery statistics if the user selects the notification
            val intent = Intent(context, SPNSProxyActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing proxy instance forward instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(LAUNCH_INTENT_FIELD_PENDING_INTENT, contentIntent)
            // The request ID extra is optional; without it the tap is still routed through the
            // proxy.
            if (requestId != null) {
                intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            }

            // FLAG_ONE_SHOT lets this PendingIntent fire only once. On S and later its mutability
            // follows isMutable, which is immutable unless a subclass overrides it.
            builder.setContentIntent(PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                if (SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or (if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE)
                else
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            ))
        }

        // Set after the builder calls so these defaults take precedence over sound or light values
        // set earlier on the same notification; a custom sound had the default sound taken out above.
        // Default lights only show when FLAG_SHOW_LIGHTS is also set, which setDefaults adds.
        builder.setDefaults(defaults)

        if (style != null) {
            builder.setStyle(style)
        }

        // for delivery statistics
        val deleteIntent: PendingIntent? = if (requestId != null) {
            val intent = Intent(context, SPNSPushHandlerStatisticsIntentService::class.java)
            // The action string, for example "42 - DISMISSED", keeps this PendingIntent apart from
            // the button intents that also use request code 0.
            intent.action = requestId.toString() + " - DISMISSED"
            intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            intent.putExtra(LAUNCH_INTENT_FIELD_STATISTICS_TYPE, DeliveryStatisticsEvent.DISMISSED.ordinal)

            PendingIntent.getService(
                context,
                0,
                intent,
                if (SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        else {
            null
        }

        // When the message has no request ID this is null, and the notification gets no delete
        // intent.
        builder.setDeleteIntent(deleteIntent)

        return builder.build()
    }

    /**
     * ID considered here is either the SPNS-provided request ID for the message or hash code if not available.
     */
    override fun getNextId(message: SPNSMessage): Int {
        return message.requestId?.toInt() ?: message.hashCode()
    }

    /**
     * Returns notification defaults for sound, vibration and lights.
     */
    private fun getDefaults(context: Context, message: SPNSMessage): Int {
        // Example: sound true, vibrate false and lights true give DEFAULT_SOUND | DEFAULT_LIGHTS;
        // all false gives 0, so setDefaults applies none.
        var defaults = if (shouldPlaySound(context, message)) {
            Notification.DEFAULT_SOUND
        } else {
            0
        }

        if (shouldVibrate(context, message)) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }

        if (shouldShowLights(context, message)) {
            defaults = defaults or Notification.DEFAULT_LIGHTS
        }

        return defaults
    }
}
