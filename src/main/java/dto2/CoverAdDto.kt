/*
 * Holds the list of cover ad positions; a missing list decodes as empty.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class CoverAdDto(val positions: List<CoverAdItemDto> = emptyList())
