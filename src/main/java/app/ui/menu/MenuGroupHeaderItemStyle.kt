/*
 * Bundles the title text style and colors used for a menu group header row.
 */
package app.ui.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class MenuGroupHeaderItemStyle(
    val titleTextStyle: TextStyle,
    val titleTextColor: Color,
    val backgroundColor: Color,
    val iconTint: Color,
    val dividerColor: Color
)
