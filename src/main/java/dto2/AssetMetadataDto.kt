/*
 * Serializable pairing of an asset id with its savingEnabled flag, both required when decoding.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class AssetMetadataDto(val assetId: String, val savingEnabled: Boolean)
