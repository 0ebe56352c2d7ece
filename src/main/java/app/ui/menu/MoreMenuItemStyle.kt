/*
 * Holds the title style, icon tint and divider color for a more-menu row.
 */
package app.ui.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class MoreMenuItemStyle(
    val title: TextStyle,
    val iconTint: Color,
    val dividerColor: Color
)
