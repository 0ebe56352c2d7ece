/*
 * Holds the look of a menu group: title text style and capitalization, divider color and padding,
 * expand icon color, description text and background.
 */
package app.ui.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.PaddingValues as PaddingProvider
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.TextStyle
/**
 * A plain class, so two instances compare by reference; the defaults are white colors,
 * TextStyle.Default and zero padding.
 */
class GroupStyle(
    val titleTextStyle: TextStyle,
    val capitalizeTitle: Boolean,
    val dividerColor: Color,
    val expandCollapseIconColor: Color = Color.White,
    val descriptionTextStyle: TextStyle = TextStyle.Default,
    val backgroundColor: Color = Color.White,
    val dividerPadding: PaddingProvider = PaddingValues()
)
