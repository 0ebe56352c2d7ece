/*
 * Required host and pattern lists; decoding fails if either is missing.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.RouteDto")
data class RouteDto(
    val hosts: List<String>,
    val patterns: List<PatternDto>,
)
