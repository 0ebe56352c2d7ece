package dto2

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import serializers.AnySerializer

/**
 * Every field is optional; an absent data key yields an empty list, not null, and metadata map
 * values go through AnySerializer.
 */
@Serializable
data class EditionResponse(
    val topNavigation: TopNavigation? = null,
    val sectionTheme: String? = null,
    val nodeMetadata: NodeMetadataDto? = null,
    val analyticsMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val cdpMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val xandrMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val eventRelayPageMetadata: JsonObject? = null,
    val message: MessageDto? = null,
    val data: List<SwipeItem> = emptyList(),
    val swipeableContent: SwipeableContent? = null
)
