/*
 * Groups the welcome screen's text styles, background, link underline flag, optional button color
 * override and action button width fraction.
 */
package app.ui.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class WelcomeScreenStyle(
    val titleStyle: TextStyle,
    val textStyle: TextStyle,
    val linkStyle: TextStyle,
    val linkUnderline: Boolean,
    val backgroundColor: Color,
    val buttonBackgroundColorOverride: Color?,
    val actionButtonWidthFraction: Float,
)
