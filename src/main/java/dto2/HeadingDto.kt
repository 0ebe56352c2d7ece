/*
 * Carries a heading's required title plus an optional logo and background image URL.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.HeadingDto")
data class HeadingDto(
    val title: String,
    val logo: String? = null,
    val backgroundImageUrl: String? = null
)
