package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Facsimile lane config item. */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.FacsimileLaneItem")
data class FacsimileLaneItem(
    val id: String,
    val itemType: ItemType,
    val facsimileTitle: String? = null,
    val facsimileListUrl: String? = null,
    val facsimileProductId: String? = null,
    val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
) : FeedItem
