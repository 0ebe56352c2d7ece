/*
 * Immutable value holding the text styles, colours and button width fraction for a full-screen
 * prompt; the two override colours may be null, and copy gives variants.
 */
package app.ui.prompt

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color

data class FullScreenPromptStyle(
    val titleStyle: TextStyle,
    val textStyle: TextStyle,
    val linkStyle: TextStyle,
    val linkUnderline: Boolean,
    val iconTint: Color,
    val circleBackgroundColor: Color,
    val primaryButtonColorOverride: Color?,
    val borderlessButtonTextColorOverride: Color?,
    val actionButtonWidthFraction: Float,
)
