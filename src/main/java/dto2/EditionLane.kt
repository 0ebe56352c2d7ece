/*
 * Models a feed lane that is itself a FeedItem and holds nested FeedItems, so lanes can contain
 * lanes; only id and itemType are required.
 */
package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName is matched when decoding polymorphic FeedItems.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.EditionLane")
data class EditionLane(
    val id: String,
    val itemType: ItemType,
    val title: String? = null,
    val sectionTheme: String? = null,
    @Serializable(with = ListSerializer::class)
    val items: List<FeedItem> = emptyList(),
    val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
) : FeedItem {}
