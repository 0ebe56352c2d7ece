/*
 * Theme setting that carries the current ThemeMode, titled settings_theme by default.
 */
package app.settings.items

import fi.fenravo.ink.R
import app.facsimile.ThemeMode

data class ThemeSetting(
    val titleId: Int = R.string.settings_theme,
    val theme: ThemeMode,
) : SettingsItem
