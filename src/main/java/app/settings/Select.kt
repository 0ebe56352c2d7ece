/*
 * A settings UI event carrying the theme mode the user picked.
 */
package app.settings

import app.facsimile.ThemeMode

data class Select(val theme: ThemeMode) : UiEvent
