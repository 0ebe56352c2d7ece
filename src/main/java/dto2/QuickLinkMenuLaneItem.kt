/*
 * Serializable menu lane entry implementing FeedItem; id, itemType and menuConfiguration are
 * required, while filters values decode through the imported AnyValueSerializer.
 */
package dto2

import app.serial.AnyValueSerializer as AnySerializer
import kotlinx.serialization.Serializable

@Serializable
data class QuickLinkMenuLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val title: String? = null,
    val menuConfiguration: List<MenuConfiguration>
) : FeedItem
