package app.theme2

import androidx.compose.ui.graphics.Color

/** The web audio player's background (full and mini): the brand palette's surface. */
fun playerBackgroundColor(colors: ColorPalette): Color = (colors as InkColors).surface
