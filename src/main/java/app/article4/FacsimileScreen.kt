/*
 * Level-2 menu item that uses the given screen name, or "Facsimile" when it is null.
 */
package app.article4

import feed.model.MenuItem2

public data class FacsimileScreen(public val screenName: String?) : MenuItem2(screenName ?: "Facsimile", level = 2) {
    override fun toString(): String = "Facsimile(screenName=$screenName)"
}
