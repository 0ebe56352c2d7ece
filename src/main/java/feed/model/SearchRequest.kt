package feed.model

import app.model.ActionListDefaults
import app.model.ItemList

/**
 * Defaults give an empty query with ActionListDefaults.EMPTY filters and no full page URL.
 */
data class SearchRequest(
        val query: String = "",
        val filters: ItemList = ActionListDefaults.EMPTY,
        val fullPageUrl: String? = null
    )
