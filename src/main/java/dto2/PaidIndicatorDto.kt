/*
 * Carries the optional text and icon for a paid-content indicator, each null when omitted.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.PaidIndicatorDto")
data class PaidIndicatorDto(
    val text: String? = null,
    val icon: String? = null,
) {}
