/*
 * Draws one row of the lazy find menu inside a padded column. Which composable is used depends on
 * the item's type. The previous row's type decides whether the item uses compact padding. Expanded
 * model items and plain ones use different composables, and both animate size changes when they
 * toggle.
 */
package app.find2

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.find.FindResultItem
import app.http.HeaderParser
import app.ui.menu.MenuHeaderItem
import app.collections.ItemList
import app.ui.menu.ClickableMenuItem
import app.ui.menu.MenuButtonItem
import app.ui.menu.MenuEntryForItem
import app.ui.menu.MenuGroupItem
import app.ui.menu.MenuItem
import app.ui.menu.MenuItem2
import app.ui.menu.MenuItemModel
import app.ui.menu.MenuPlaceholderItem
import app.ui.menu.QuickLinksGroupItem
import app.ui.util2.QuickLinksGroupContent

internal class LazyMenuItemContent(val items: List<MenuItem2>, val spacing: Float, val menuItems: ItemList) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The spacing value is applied as padding on all sides in Dp.
        Column(Modifier.padding(Dp(spacing))) {
            val previous = if (index > 0) menuItems[index - 1] else null
            // The first row and placeholders are never compact. A group header is compact unless
            // it follows a quick links group. Clickable and model items are compact unless they
            // follow a group header. For example, a ClickableMenuItem right after a MenuGroupItem
            // gets full padding, and after another ClickableMenuItem it gets compact padding.
            val compactPadding = previous != null && item !is MenuPlaceholderItem && (item is MenuGroupItem && previous !is QuickLinksGroupItem || item is ClickableMenuItem && previous !is MenuGroupItem || item is MenuItemModel && previous !is MenuGroupItem)

            when (item) {
                is MenuItemModel -> if (item.expanded) {
                    MenuEntryForItem(item, Modifier.animateContentSize(), compactPadding)
                } else {
                    MenuItem(item, Modifier.animateContentSize(), compactPadding)
                }

                is MenuGroupItem -> MenuHeaderItem(item, null, compactPadding)

                is QuickLinksGroupItem -> QuickLinksGroupContent(item, null)

                is ClickableMenuItem -> if (item.isSecondary) HeaderParser.renderListItem(item, null, compactPadding) else HeaderParser.renderPrimaryLink(item, null, compactPadding)

                is MenuButtonItem -> FindResultItem(item)

                else -> {}
            }
        }
    }
}
