/*
 * Serializable feed response carrying the facsimile list plus optional availability, title, paging
 * and two metadata maps whose values decode through the imported AnyValueSerializer.
 */
package dto2

import app.serial.AnyValueSerializer as AnySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * availability has no default, so its key must be present even when null; feedTitle is read from
 * and written to the productName key.
 */
@Serializable
data class FacsimileFeedResponse(
    val availability: Map<String, Map<String, List<Int>>>?,
    val facsimiles: List<FacsimileDto>,
    @SerialName("productName") val feedTitle: String? = null,

    val analyticsMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val cdpMetadata: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null,
    val paging: Paging? = null
)
