/*
 * Holds one page of feed items together with its paging data.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = LaneItemsSerializer::class)
data class LaneItems(
    val items: List<FeedItem> = emptyList(),
    val paging: Paging = Paging(),
)
