package dto2

import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so decoding fails when either key is absent.
 */
@Serializable
data class AssetMetadataDto(
    val assetId: String,
    val savingEnabled: Boolean,
)
