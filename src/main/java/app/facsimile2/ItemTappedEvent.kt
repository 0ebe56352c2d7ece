/*
 * ItemType event wrapping an Identified item, whose toString label reads ItemClicked.
 */
package app.facsimile2

import feed.model.Identified

data class ItemTappedEvent(
    val item: Identified
) : ItemType {
    override fun toString() = "ItemClicked(item=$item)"
}
