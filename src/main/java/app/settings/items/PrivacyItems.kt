package app.settings.items

/** A text row of the privacy group: [title] over its body text [titleTextColor] (a string id); [listItemType] its row style. */
data class TextItem(val title: Int, val titleTextColor: Int, val listItemType: Int) : SettingsItem

/** A link row that opens [url] outside the app, tracked under [trackingId]. */
data class ExternalLinkItem(val title: Int, val trackingId: Int, val url: String) : SettingsItem

/** The more-information group's about row. */
object AboutItem : SettingsItem

/** The more-information group's debug row, shown in a debuggable build. */
object DebugItem : SettingsItem
