package feed.model

import app.ui.helpers.ActionListDefaults
import app.ui.helpers2.ItemList

/**
 * Both lists default to ActionListDefaults.DEFAULT when omitted.
 */
data class SwipeableContent(
    val items: ItemList = ActionListDefaults.DEFAULT,
    val fallbackItems: ItemList = ActionListDefaults.DEFAULT,
)
