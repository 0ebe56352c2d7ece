/*
 * Pairs an edition title with its content, an ItemList of Container.
 */
package feed.model

import app.collections.ItemList

data class Edition(
    val title: String,
    val content: ItemList<Container>
)
