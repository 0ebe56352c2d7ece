/*
 * Asset details, with assetID and paidType required in JSON, are read and written by
 * AssetMetadataSerializer.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable(with = AssetMetadataSerializer::class)
data class AssetMetadata(
    val assetId: String,
    val paidType: String,
    val brand: String? = null,
    val savingEnabled: Boolean = false,
    val reportArticleMistakeUrl: String? = null
) {
    companion object
}
