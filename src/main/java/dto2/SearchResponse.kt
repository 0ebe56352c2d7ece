package dto2

import kotlinx.serialization.Serializable

/** Response body of a search: its lane items, metadata maps and swiping content, read by SearchResponseSerializer. */
@Serializable(with = SearchResponseSerializer::class)
data class SearchResponse(
    val laneItems: SearchItems,
    val analyticsMetadata: Map<String, Any>? = null,
    val cdpMetadata: Map<String, Any>? = null,
    val swipeableContent: SwipeableContentDto? = null,
)
