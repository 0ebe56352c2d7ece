/*
 * Describes a menu header row whose clicks go to onHeaderClick.
 */
package app.ui.menu

import app.brand.InkIcon

class MenuHeaderItem(
    val title: String,
    val headerStyle: InkIcon,
    val onHeaderClick: () -> Unit
) : MenuItem2
