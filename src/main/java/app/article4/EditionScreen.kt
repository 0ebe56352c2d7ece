/*
 * Level-2 menu item that passes its fallback section name on as the screen name and prints that
 * field under a shorter label.
 */
package app.article4

import feed.model.MenuItem2

public data class EditionScreen(
    public val fallbackSectionName: String,
) : MenuItem2(screenName = fallbackSectionName, level = 2) {
    override fun toString(): String = "Edition(fallbackSectionName=$fallbackSectionName)"
}
