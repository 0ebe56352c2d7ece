/*
 * Pairs a TextStyle with a background Color and holds no logic.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class VideoIndicatorStyle(val textStyle: TextStyle, val backgroundColor: Color)
