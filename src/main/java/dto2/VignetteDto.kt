/*
 * Serializable pair of title and type strings, both required.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class VignetteDto(
        val title: String,
        val type: String
)
