package app.processing

import app.config.AppVariant
import feed.model.SectionTheme

/**
 * Turns the theme name a feed, edition or route arrives with ("business", "me-naiset") into the
 * app's [SectionTheme]. Case, spaces, dashes and underscores in the name don't count.
 */
class SectionThemeConverter(variant: AppVariant) {
    /** The named theme, or null when the name is missing or names no theme. */
    fun convertOrNull(theme: String?): SectionTheme? {
        val key = theme?.filter { it.isLetterOrDigit() }?.lowercase() ?: return null
        return SectionTheme.entries.firstOrNull { it.name.lowercase() == key }
    }

    /** The named theme, [SectionTheme.Default] when there is none. */
    fun convert(theme: String?): SectionTheme = convertOrNull(theme) ?: SectionTheme.Default
}
