/*
 * Iframe source that must be present, plus a flag read from enableSolraTix that defaults to false.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IngressIFrame(
    val src: String,
    @SerialName("enableSolraTix")
    val handleBridgeEvents: Boolean = false
)
