/*
 * Holds optional impression fields, all nullable with null defaults, so input carrying any subset
 * of these keys decodes.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class EventRelayImpressionMetadata(
    val impressionType: String? = null,
    val position: Long? = null,
    val source: String? = null,
    val assetId: String? = null,
    val positionType: String? = null,
    val positionInGroup: Long? = null,
    val peResponseId: String? = null,
    val sourceAssetId: String? = null,
    val targetBrand: String? = null,
)
