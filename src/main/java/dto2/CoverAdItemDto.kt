package dto2

import kotlinx.serialization.Serializable

/** The type names the place of a cover ad, as the routes' cover ads are keyed by a string. */
typealias CoverAdType = String

/** One cover ad position of the routes response: its type and the url of its ad. */
@Serializable(with = CoverAdItemDtoSerializer::class)
data class CoverAdItemDto(val type: CoverAdType?, val url: String?)
