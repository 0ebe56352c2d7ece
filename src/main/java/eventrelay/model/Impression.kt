/*
 * Records one impression of an asset; ImpressionSerializer encodes it and may omit targetBrand,
 * which defaults to null.
 */
package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable(with = ImpressionSerializer::class)
public data class Impression(
    val assetId: Long,
    val hasAccessToAsset: Boolean,
    val deviceTime: Long,
    val source: String,
    val impressionElement: ImpressionElement,
    val click: Boolean,
    val timeOnScreenMs: Long,
    val targetBrand: String? = null,
)
