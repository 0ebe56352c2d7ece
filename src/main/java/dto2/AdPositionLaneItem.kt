/*
 * Holds an ad-position lane item: a required id and item type, plus optional filters and
 * per-device positions.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = AdPositionLaneItemSerializer::class)
data class AdPositionLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, Any?>? = null,
    val mobileAdPosition: PositionDto? = null,
    val tabletAdPosition: PositionDto? = null
) : FeedItem
