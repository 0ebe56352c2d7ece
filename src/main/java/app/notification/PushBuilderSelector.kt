package app.notification

import app.prefs.NotificationTagStore
import com.zallavex.spns.client.android.NoPushNotificationBuilder
import com.zallavex.spns.client.android.PushNotificationBuilder
import com.zallavex.spns.client.android.SPNSMessage
import fi.fenravo.ink.libs.spnswrapper.builders.InkPushNotificationBuilder
import messages.hasTag

/**
 * Determine which push builder to use based on the [message] and [settings].
 * Should any of the user's selected tags be found from the SPNS message, this class will return the builder provided by [builder].
 * In other cases, [NoPushNotificationBuilder] will be returned.
 *
 * @param settings Source of the user's selected tags
 * @param builder Builder used when a selected tag matches the message
 * @param message Incoming push notification message
 */
internal class PushBuilderSelector(
    private val settings: NotificationTagStore,
    private val builder: InkPushNotificationBuilder,
    private val message: SPNSMessage
) {
    /**
     * If the user has no selected tags, any() is false and NoPushNotificationBuilder is returned,
     * so nothing is shown.
     */
    suspend operator fun invoke(): PushNotificationBuilder =
        when (settings.getTags().any { message.hasTag(it) }) {
            true -> with(builder) { message.getNotificationBuilder() }
            false -> NoPushNotificationBuilder()
        }
}
