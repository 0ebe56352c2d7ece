/*
 * Describes an expandable menu group with title, children, icon, expansion state and callbacks;
 * selected is fixed false.
 */
package app.ui.menu

import app.collections.ItemList
import app.brand.InkIcon

class MenuItemModel(
    val title: String,
    val childItems: ItemList<*>,
    val icon: InkIcon,
    val expanded: Boolean,
    val onClick: () -> Unit = {},
    val onToggle: (Boolean) -> Unit
) : MenuItem2 {
    val selected: Boolean = false
}
