package app.settings.items

/** A settings row that opens a link; [isDelete] marks the account's delete link apart from the others. */
data class LinkItem(val title: Int, val url: String, val isDelete: Boolean = false) : SettingsItem
