package feed.model

import app.ui.helpers2.ItemList

/**
 * Title and content are both required and non-nullable.
 */
data class Edition(
    val title: String,
    val content: ItemList
)
