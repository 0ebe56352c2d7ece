/*
 * Search input; every field has a default, so SearchRequest() has an empty query, no filters and
 * no URL.
 */
package feed.model

import app.collections.ItemList

data class SearchRequest(
        val query: String = "",
        val filters: ItemList<SelectedFilter> = ItemList(),
        val fullPageUrl: String? = null
    )
