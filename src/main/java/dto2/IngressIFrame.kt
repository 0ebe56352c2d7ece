package dto2

import kotlinx.serialization.Serializable

/**
 * src is required; handleBridgeEvents is false when the key is absent.
 */
@Serializable
data class IngressIFrame(
    val src: String,
    val handleBridgeEvents: Boolean = false
)
