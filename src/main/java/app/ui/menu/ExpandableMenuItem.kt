/*
 * Describes a menu row with an expanded state that reports toggles through onValueChange;
 * isEnabled defaults to false.
 */
package app.ui.menu

class ExpandableMenuItem(
    val title: String,
    val subtitle: String?,
    val description: String? = null,
    val isExpanded: Boolean,
    val isEnabled: Boolean = false,
    val onReadMoreClick: ()->Unit = {},
    val onValueChange: (Boolean) -> Unit
) : MenuItem2, Expandable
