/*
 * Feed lane item holding a facsimile collection. The JSON keys url, urlTitle and
 * facsimileCollection map to renamed properties, and filter values of any type go through
 * AnyValueSerializer.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.serial.AnyValueSerializer

@Serializable
data class FacsimileCollectionLaneItem(

        val id: String,
        val itemType: ItemType,
        val title: String? = null,
        val filters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
        @SerialName("url")
        val showMoreUrl: String? = null,
        @SerialName("urlTitle")
        val showMoreTitle: String? = null,
        @SerialName("facsimileCollection")
        val facsimiles: List<FacsimileDto> = emptyList()

) : FeedItem
