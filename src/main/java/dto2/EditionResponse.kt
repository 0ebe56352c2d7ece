/*
 * Response model for an edition page, decoded by the serialization plugin. Every property has a
 * default, so any missing key decodes to null or an empty list. `@SerialName` maps the JSON keys
 * topNavigationBar, erMetadata, structure and swipingContent onto differently named properties.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.serial.AnyValueSerializer as AnySerializer

/**
 * The three metadata maps take values of any shape through AnySerializer. The feed list under
 * "structure" is decoded with the ListSerializer named on it.
 */
@Serializable
data class EditionResponse(
    @SerialName("topNavigationBar")
    val topNavigation: TopNavigation? = null,
    val sectionTheme: String? = null,
    val nodeMetadata: NodeMetadataDto? = null,
    val analyticsMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val cdpMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val xandrMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    @SerialName("erMetadata")
    val eventRelayPageMetadata: JsonObject? = null,
    val message: MessageDto? = null,
    @SerialName("structure")
    @Serializable(with = ListSerializer::class)
    val data: List<FeedItem> = emptyList(),
    @SerialName("swipingContent")
    val swipeableContent: SwipeableContentDto? = null
)
