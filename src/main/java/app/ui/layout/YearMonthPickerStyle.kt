/*
 * Groups the picker's text styles and colors: header and button text, header background, and chip
 * text, background and stroke colors for default, selected and disabled chips, shared by the
 * picker's parts.
 */
package app.ui.layout

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class YearMonthPickerStyle(
    val headerTextStyle: TextStyle,
    val buttonTextStyle: TextStyle,
    val headerBackgroundColor: Color,
    val chipTextStyle: TextStyle,
    val chipDefaultTextColor: Color,
    val chipDefaultBackgroundColor: Color,
    val chipDefaultStrokeColor: Color,
    val chipSelectionTextColor: Color,
    val chipSelectionBackgroundColor: Color,
    val chipSelectionStrokeColor: Color,
    val chipDisabledTextColor: Color,
    val chipDisabledBackgroundColor: Color,
    val chipDisabledStrokeColor: Color
)
