package app.navbar

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Style configuration for navigation component.
 */
@Immutable
data class NavigationStyle(
    val backgroundColor: Color,
    val selectedTextStyle: TextStyle,
    val unselectedTextStyle: TextStyle,
    val selectedItemTint: Color,
    val unselectedItemTint: Color,
    val selectedIndicatorColor: Color
)
