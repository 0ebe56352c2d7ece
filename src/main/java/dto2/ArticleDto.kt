/*
 * Serializable article entry implementing FeedItem, where only itemType is required when decoding.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class ArticleDto(
    val itemType: ItemType,
    val url: String? = null,
    val sectionTheme: String? = null,
) : FeedItem
