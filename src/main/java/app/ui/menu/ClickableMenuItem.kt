/*
 * Holds the title, optional texts, icon and callbacks of a tappable menu row; both callbacks
 * default to doing nothing.
 */
package app.ui.menu

import app.brand.InkIcon

class ClickableMenuItem(
    val title: String,
    val onClick: ()-> Unit = {},
    val image: (() -> Unit)? = null,
    val subtitle: String? = null,
    val tooltip: InkIcon? = null,
    val caption: String? = null,
    val details: String? = null,
    val onReadMoreClick: ()->Unit = {},
    val isPrimary: Boolean = false,
    val isSecondary: Boolean = false
) : MenuItem2, Expandable
