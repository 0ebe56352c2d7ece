package app.theme

import androidx.compose.runtime.staticCompositionLocalOf

/** A colour of the theme, as a packed ARGB value; app.colors.toColor turns it into a Compose Color. */
@JvmInline
value class ThemeColor(val argb: Long)

/** The theme colour that the home screen and its mini player draw their background with. */
val LocalThemeColor = staticCompositionLocalOf<ThemeColor> { throw IllegalStateException("No LocalThemeColor provided") }
