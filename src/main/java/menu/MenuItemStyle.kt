package menu

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** How a menu group item draws: title, subtitle, details and read-more link, colours and divider. */
class MenuItemStyle(
    val titleStyle: TextStyle,
    val titleColor: Color,
    val subtitleStyle: TextStyle,
    val detailsStyle: TextStyle,
    val selectedTitleColor: Color,
    val backgroundColor: Color,
    val iconColor: Color,
    val dividerColor: Color,
    val readMoreStyle: TextStyle,
    val readMoreUnderline: Boolean,
)
