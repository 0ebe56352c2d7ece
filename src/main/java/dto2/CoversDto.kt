/*
 * Serializable holder of three optional cover sizes; any key missing from the input decodes as
 * null.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.CoversDto")
data class CoversDto(
    val small: CoverDto? = null,
    val large: CoverDto? = null,
    val master: CoverDto? = null
)
