/*
 * Holds the colors and text styles for a font-scale settings item: background, range text,
 * heading, description, sample texts and active and inactive track colors.
 */
package app.ui.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class SettingsFontScaleBrandStyles(
    val itemBackgroundColor: Color,
    val rangeTextStyle: TextStyle,
    val headingStyle: TextStyle,
    val descriptionStyle: TextStyle,
    val sampleTitleStyle: TextStyle,
    val sampleTextStyle: TextStyle,
    val activeTrackColor: Color,
    val inactiveTrackColor: Color,
)
