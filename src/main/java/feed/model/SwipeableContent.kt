package feed.model

import app.collections.ItemList

/**
 * Both lists default to empty when omitted.
 */
data class SwipeableContent(
    val items: ItemList<Identified> = ItemList(),
    val fallbackItems: ItemList<Identified> = ItemList(),
)

/** The feed code's name for the swipeable content. */
typealias SectionTheme2 = SwipeableContent
