/*
 * Holds one article notification as eleven required fields and ties it to a hand-written
 * serializer, which takes the serializer for the widths list from the companion array below.
 */
package notifications

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = ArticleNotificationSerializer::class)
public data class ArticleNotification(
    public val articleId: String,
    public val articleUrl: String,
    public val title: String,
    public val ingress: String,
    public val section: String,
    public val squareImageUrl: String,
    public val squareImageAspectRatio: Double,
    public val imageUrl: String,
    public val imageAspectRatio: Double,
    public val timestamp: Instant,
    public val availableWidths: List<Int>,
) {
    public companion object {
        /**
         * Entries follow the serializer's element indices, and only index 10, availableWidths, has
         * a prebuilt serializer. The serializer reads that slot with !!, so it must stay non-null.
         */
        internal val serializers: Array<KSerializer<*>?> = arrayOf(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ListSerializer(Int.serializer()))
    }
}
