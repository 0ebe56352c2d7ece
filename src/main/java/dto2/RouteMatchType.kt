package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a route pattern does with a trailing slash of the path: trim it or append one.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.TrailingSlashOp")
enum class RouteMatchType {
    @SerialName("trim") Trim,
    @SerialName("append") Append,
}
