/*
 * Feed entry carrying display and filter fields for a lane. Only id and itemType are required when
 * decoding; any other missing key takes its default: null for most fields, an empty list for links
 * and false for hasVideo.
 */
package dto2

import kotlinx.datetime.Instant
import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With no class-level SerialName, the serial name is dto2.StandardLaneItem. The input key
 * erImpressionMetadata fills eventRelayImpressionMetadata, and each filters value goes through
 * AnyValueSerializer.
 */
@Serializable
data class StandardLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val style: Style? = null,
    val paidType: String? = null,
    val paidIndicator: PaidIndicatorDto? = null,
    val url: String? = null,
    val title: String? = null,
    val titleLabel: TitleLabelDto? = null,
    val byLine: String? = null,
    val category: String? = null,
    val displayDate: Instant? = null,
    val ingress: String? = null,
    val storyLogo: String? = null,
    val picture: Picture? = null,
    val vignette: VignetteDto? = null,
    val liveArticleIndicator: LiveArticleIndicator? = null,
    val ingressIFrame: IngressIFrame? = null,
    val links: List<Link> = emptyList(),
    val periodFilter: FilterDto? = null,
    val sectionFilter: FilterDto? = null,
    val sortOrderFilter: FilterDto? = null,
    @SerialName("erImpressionMetadata")
    val eventRelayImpressionMetadata: EventRelayImpressionMetadata? = null,
    val hasVideo: Boolean = false,
    val numberedListOrdinal: String? = null,
    val assetMetadata: AssetMetadataDto? = null,
    val additionalLogo: LogoDto? = null,
) : FeedItem
