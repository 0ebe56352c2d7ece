/*
 * Groups the text styles and colors used to draw an edition thumbnail.
 */
package app.edition

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class EditionThumbnailStyle(
    val productTextStyle: TextStyle,
    val dateTextStyle: TextStyle,
    val backgroundColor: Color,
    val logoImageColor: Color
)
