/*
 * Declares the feed item data class, with every property nullable and null by default, decoded
 * through EditionsFeedItemSerializer.
 */
package dto2

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable(with = EditionsFeedItemSerializer::class)
data class EditionsFeedItem(
    val title: String? = null,
    val productName: String? = null,
    val url: String? = null,
    val publishedAt: Instant? = null,
    val picture: Picture? = null,
)
