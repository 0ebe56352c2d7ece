/*
 * Groups a ticker's background, three text styles and the padding around its content.
 */
package app.ui.ticker

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class TickerStyle(
    val background: Color,
    val storyLogoTextStyle: TextStyle,
    val titleTextStyle: TextStyle,
    val titleLabelTextStyle: TextStyle,
    val contentPadding: PaddingValues,
)
