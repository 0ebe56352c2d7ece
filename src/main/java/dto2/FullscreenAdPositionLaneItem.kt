/*
 * Feed entry for a fullscreen ad position; decoding fails without itemType or id, while
 * slotIdentifier may be absent.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.FullscreenAdPositionLaneItem")
data class FullscreenAdPositionLaneItem(
    val itemType: ItemType,
    val id: String,
    val slotIdentifier: String? = null,
) : FeedItem
