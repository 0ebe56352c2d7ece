package app.filter.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle

/**
 * Groups the text style, border and background colours, and shape chosen for one filter chip.
 */
data class FilterStyle(val textStyle: TextStyle, val borderStrokeColor: Color, val backgroundColor: Color, val shape: Shape)
