package feed.model

import app.collections.ItemList

/**
 * Both lists default to empty when omitted. They hold teasers and the fullscreen ad positions among them.
 */
data class SwipeableContent(
    val items: ItemList<Any> = ItemList(),
    val fallbackItems: ItemList<Any> = ItemList(),
)

/** The feed code's name for the swipeable content. */
typealias SectionTheme2 = SwipeableContent
