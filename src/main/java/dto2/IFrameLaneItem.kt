package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key enableSolraTix maps to handleBridgeEvents and defaults to false when absent. The
 * SerialName acts as the LaneItem type discriminator, so it must match incoming payloads.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.IFrameLaneItem")
data class IFrameLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val url: String? = null,
    @SerialName("enableSolraTix")
    val handleBridgeEvents: Boolean = false,
) : FeedItem {}
