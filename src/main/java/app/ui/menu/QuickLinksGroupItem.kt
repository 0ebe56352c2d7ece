/*
 * Pairs an optional group title, empty by default, with its quick links.
 */
package app.ui.menu

import app.collections.ItemList

data class QuickLinksGroupItem(
    val title: String = "",
    val quickLinks: ItemList<*>
) : MenuItem2
