package configuration.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Groups the two FAB colors and the text style passed to section content.
 */
data class ConfigurationScreenStyle(
    val fabBackgroundColor: Color,
    val fabForegroundColor: Color,
	val textStyle: TextStyle
)
