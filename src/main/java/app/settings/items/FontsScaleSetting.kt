/*
 * List item for the font scale settings, titled settings_fonts_scale by default.
 */
package app.settings.items

import fi.fenravo.ink.R
import app.facsimile.FontsSettings

data class FontsScaleSetting(
    val titleId: Int = R.string.settings_fonts_scale,
    val settings: FontsSettings,
) : ListItem
