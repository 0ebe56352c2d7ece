/*
 * ItemType event wrapping one EditionInfo, imported here under the name FeedItem.
 */
package app.facsimile2

import feed.model.EditionInfo as FeedItem

data class ItemClickedEvent(
    val item: FeedItem
) : ItemType {
    override fun toString() = "ItemClicked(item=$item)"
}
