/*
 * Fills a lazy list with an optional search bar row keyed "SearchBarContent", followed by one row
 * per menu item drawn by LazyMenuItemContent.
 */
package app.find2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import app.screens3.ItemContentSlot
import app.collections.ItemList

private class MenuLazyListContent(val showSearchBar: Boolean, val menuItems: ItemList, val onNavigate: () -> Unit, val spacing: Float) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (showSearchBar) {
            scope.item("SearchBarContent") {
                ItemContentSlot(1, onNavigate)(this, currentComposer, 0)
            }
        }

        // The item's class is used as the content type, so rows of the same class can reuse each
        // other's compositions.
        scope.items(menuItems.size, contentType = { index -> menuItems[index]::class }) { index ->
            LazyMenuItemContent(menuItems, spacing, menuItems)(this, index)
        }
    }
}
