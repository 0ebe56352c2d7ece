/*
 * Holds swipeable FeedItems plus a separate fallback list, both decoded through ListSerializer and
 * both empty when missing from the payload.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.SwipeableContentDto")
data class SwipeableContentDto(
    @Serializable(with = ListSerializer::class)
    val items: List<FeedItem> = emptyList(),
    @Serializable(with = ListSerializer::class)
    val fallbackItems: List<FeedItem> = emptyList(),
) {}
