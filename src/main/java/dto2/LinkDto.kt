/*
 * Pairs a link URL with its label; decoding needs both keys.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class LinkDto(val url: String, val label: String)
