/*
 * Describes one lane entry as a FeedItem, where only the id and item type are required and every
 * other field defaults to null.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.serial.AnyValueSerializer

/**
 * Each filter value is typed Any? and is serialized with AnyValueSerializer, while the whole map
 * may be null.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.TalviZoLaneItem")
data class TalviZoLaneItem(
        val id: String,
        val itemType: ItemType,
        val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
        val url: String? = null,
        val title: String? = null,
        val subtitles: List<String?>? = null,
        val name: String? = null,
        val date: String? = null,
        val picture: Picture? = null
):
        FeedItem
