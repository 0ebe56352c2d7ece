package app.theme2

import app.config.BuildChannel

/**
 * Pairs the build channel with light or dark, so equality covers both.
 */
data class ThemeMode(val type: BuildChannel, val isDark: Boolean)
