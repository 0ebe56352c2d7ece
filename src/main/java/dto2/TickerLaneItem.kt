/*
 * Feed item for a ticker lane, decoded by the serialization plugin. id and itemType are required
 * and everything else defaults to null. filters takes values of any shape through AnySerializer,
 * and erImpressionMetadata fills eventRelayImpressionMetadata.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.serial.AnyValueSerializer as AnySerializer

@Serializable
data class TickerLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val theme: String? = null,
    val title: String? = null,
    val titleLabel: TitleLabelDto? = null,
    val url: String? = null,
    val storyLogo: String? = null,
    val paidType: String? = null,
    @SerialName("erImpressionMetadata")
    val eventRelayImpressionMetadata: EventRelayImpressionMetadata? = null
) : FeedItem
