package app.theme2

import androidx.compose.runtime.staticCompositionLocalOf
import app.config.BuildChannel

/**
 * Pairs the build channel with light or dark, so equality covers both; [monochromeLogos] draws the
 * teasers' logos in their plain form.
 */
data class ThemeMode(val type: BuildChannel, val isDark: Boolean, val monochromeLogos: Boolean = false) {
    /** The channel under the name the brand-styled components read it by. */
    val brand: BuildChannel get() = type
}

/** The brand and light or dark mode that every screen draws with; the app's theme provides it. */
val LocalAppTheme = staticCompositionLocalOf<ThemeMode> { throw IllegalStateException("No LocalThemeMode provided") }
