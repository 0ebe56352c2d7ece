/*
 * Paged list response whose every field has a default, so an empty object decodes.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ListItemsResponse(

    val items: List<StandardLaneItem> = emptyList(),
    val paging: Paging = Paging(),
    @SerialName("swipingContent")
    val swipeableContent: SwipeableContentDto? = null
)
