/*
 * Chooses which push notification builder handles an SPNS message and passes each
 * PushNotificationBuilder call on to it. A builder is picked anew on every call. When a Context is
 * given, PushBuilderSelector runs with the notification tag store from the Hilt entry point. If it
 * yields null, or no Context is given, the choice falls back to whether extraData has a non-empty
 * articleUrl. Only buildNotification passes a Context and logs the message, so channel, channel
 * group and id requests always use the extraData fallback.
 */
package fi.fenravo.ink.libs.spnswrapper.builders

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import androidx.annotation.Keep
import com.zallavex.spns.client.android.NoPushNotificationBuilder
import com.zallavex.spns.client.android.PushNotificationBuilder
import com.zallavex.spns.client.android.SPNSMessage
import app.di2.AppComponent2
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import app.notification.ArticlePushNotificationBuilder
import app.notification.PushBuilderSelector

@Keep
class InkPushNotificationBuilder : PushNotificationBuilder {

    /**
     * Default builder: article builder when the message carries an article URL
     */
    fun SPNSMessage.getNotificationBuilder(): PushNotificationBuilder =
        when (extraData["articleUrl"]?.takeIf { it.isNotEmpty() }) {
            // A missing key and an empty string both land here, e.g. articleUrl = "" gives
            // NoPushNotificationBuilder.
            null -> NoPushNotificationBuilder()
            else -> ArticlePushNotificationBuilder()
        }

    /**
     * Choose correct notification builder based on content
     */
    private fun notificationBuilder(
        message: SPNSMessage,
        context: Context? = null,
        printMessage: Boolean = false,
    ): PushNotificationBuilder {
        if (printMessage) {
            AppLogger.i(
                "%s",
                "New SPNS push notification message --------\n" +
                    "RequestId: ${message.requestId}\n" +
                    "Text: ${message.text}\n" +
                    "ExtraData: ${message.extraData}\n" +
                    "Uri: ${message.toDataUri()}\n" +
                    "-------------------------\n",
            )
        }
        // Selector
        var builder: PushNotificationBuilder?
        if (context != null) {
            // This cast succeeds only if the object from fromApplication is also an AppComponent2;
            // the tag store comes from its provider.
            val tagStore = (EntryPointAccessors.fromApplication(context, ServiceKey::class.java) as AppComponent2)
                .notificationTagStoreProvider.get()
            builder = runBlocking {
                // this@InkPushNotificationBuilder passes the outer builder, because inside
                // runBlocking this is the coroutine scope; runBlocking holds the calling thread
                // until the selector returns.
                PushBuilderSelector(tagStore, this@InkPushNotificationBuilder, message)()
            }
            if (builder != null) return builder
        }
        // Default if above failed
        builder = message.getNotificationBuilder()
        return builder
    }

    override fun buildNotification(context: Context, message: SPNSMessage): Notification? {
        return notificationBuilder(message, context, true)
            .buildNotification(context, message)
    }

    override fun buildNotificationChannel(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager,
    ): NotificationChannel? = notificationBuilder(message)
        .buildNotificationChannel(context, message, manager)

    override fun buildNotificationChannelGroup(
        context: Context,
        message: SPNSMessage,
        manager: NotificationManager,
    ): NotificationChannelGroup? = notificationBuilder(message)
        .buildNotificationChannelGroup(context, message, manager)

    override fun getNextId(message: SPNSMessage): Int = notificationBuilder(message)
        .getNextId(message)

    /** Entry point used to look up the dependencies of this builder. */
    interface ServiceKey
}
