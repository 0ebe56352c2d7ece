package styles

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The text-size screen's colours and text styles for the current brand (`app.settings.FontsScaleContent`). */
data class FontsScaleStyles(
    val cardColor: Color,
    val headingStyle: TextStyle,
    val scaleLabelStyle: TextStyle,
    val titleStyle: TextStyle,
    val sampleTitleStyle: TextStyle,
    val sampleTextStyle: TextStyle,
    val thumbColor: Color,
    val trackColor: Color,
)
