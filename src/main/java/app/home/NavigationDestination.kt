/*
 * A bottom navigation tab: its menu item, its router path and the item type it targets.
 */
package app.home

import app.navbar.NavigationItem
import feed.model.ItemType

data class NavigationDestination(
    val navigationItem: NavigationItem,
    val path: String,
    val navigation: ItemType,
)
