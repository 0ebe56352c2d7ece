package app.colors

import androidx.compose.ui.graphics.Color
import app.theme.ThemeColor

/** The Compose colour of a theme colour. */
fun ThemeColor.toColor(): Color = Color(argb)
