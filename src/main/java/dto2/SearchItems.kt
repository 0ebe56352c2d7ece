/*
 * Page of search feed items with its paging data, both required.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = SearchItemsSerializer::class)
data class SearchItems(val items: List<FeedItem>, val paging: Paging)
