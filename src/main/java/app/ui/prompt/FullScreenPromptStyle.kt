package app.ui.prompt

import androidx.compose.ui.text.TextStyle as z_2
import androidx.compose.ui.graphics.Color as t_2

/**
 * Colors and text styles for a full screen prompt; null overrides leave the button defaults
 * unchanged.
 */
data class FullScreenPromptStyle(
    val titleStyle: z_2,
    val textStyle: z_2,
    val linkStyle: z_2,
    val linkUnderline: Boolean,
    val iconTint: t_2,
    val circleBackgroundColor: t_2,
    val primaryButtonColorOverride: t_2?,
    val borderlessButtonTextColorOverride: t_2?,
    val actionButtonWidthFraction: Float,
)
