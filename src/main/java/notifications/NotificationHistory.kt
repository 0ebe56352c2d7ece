/*
 * Wraps the stored notification list in a one-field object. Its serializer takes the list
 * serializer, built over ArticleNotificationSerializer, from the companion array.
 */
package notifications

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = NotificationHistorySerializer::class)
public data class NotificationHistory(public val notifications: List<ArticleNotification>) {
    public companion object {
        internal val serializers: Array<KSerializer<*>> = arrayOf(ListSerializer(ArticleNotificationSerializer))
    }
}
