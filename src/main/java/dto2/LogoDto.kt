/*
 * Optional icon and alt text, each null when missing from input.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.LogoDto")
data class LogoDto(
    val icon: String? = null,
    val altText: String? = null,
)
