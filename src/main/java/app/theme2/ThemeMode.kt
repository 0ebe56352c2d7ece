package app.theme2

import androidx.compose.runtime.staticCompositionLocalOf
import app.config.BuildChannel

/**
 * Pairs the build channel with light or dark, so equality covers both.
 */
data class ThemeMode(val type: BuildChannel, val isDark: Boolean) {
    /** The channel under the name the brand-styled components read it by. */
    val brand: BuildChannel get() = type
}

/** The brand and light or dark mode that every screen draws with; the app's theme provides it. */
val LocalAppTheme = staticCompositionLocalOf<ThemeMode> { throw IllegalStateException("No LocalThemeMode provided") }
