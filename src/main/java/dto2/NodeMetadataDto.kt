/*
 * Holds a node id and a following flag that defaults to false when missing.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.NodeMetadataDto")
data class NodeMetadataDto(
        val id: String,
        val followingEnabled: Boolean = false,
)
