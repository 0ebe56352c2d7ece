package app.article

import app.ui.helpers2.ItemList

/**
 * Whether the article's top bar is transparent, and which items it shows.
 */
internal data class TopBarData(
    val transparentTopBar: Boolean,
    val topBarItems: ItemList,
)
