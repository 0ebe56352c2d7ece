package dto2

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable(with = SearchItemsSerializer::class)
data class SearchItems(val items: List<@Contextual Any>, val paging: Paging)
