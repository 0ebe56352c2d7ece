/*
 * UI action that wraps any menu item as the screen being viewed.
 */
package app.article4

import feed.model.MenuItem2

public data class ScreenView(public val type: MenuItem2) : UiAction
