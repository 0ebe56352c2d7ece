/*
 * Feed entry for a menu lane; id, itemType and menuConfiguration must be present, while filters
 * may be absent.
 */
package dto2

import kotlinx.serialization.Serializable
import app.serial.AnyValueSerializer

@Serializable
data class NodeMenuLaneItem(
    val id: String,
    val itemType: ItemType,
    val menuConfiguration: List<MenuConfiguration>,
    val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
) : FeedItem
