package app.settings.items

import app.settings.UiEvent

/** A settings row that opens a link, or sends [event] where one is given; [isDelete] marks the account's delete link apart from the others. */
data class LinkItem(val title: Int, val url: String, val isDelete: Boolean = false, val event: UiEvent? = null) : SettingsItem
