/*
 * Serializable widget news entry with required id, title and url; displayDate, the square picture
 * and the paid indicator may be absent.
 */
package dto2

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class WidgetNewsItemDto(
    val id: String,
    val title: String,
    val url: String,
    val displayDate: Instant? = null,
    val squareSource: PictureSource? = null,
    val paidIndicator: PaidIndicatorDto? = null
)
