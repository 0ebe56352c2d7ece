package app.settings.items

/** The app section's app information row. */
class AppInfoItem : SettingsItem

/** The developer section's debug information row, shown with the developer flag. */
class DebugInfoItem : SettingsItem

/** The developer section's row telling whether notifications are enabled on the device. */
data class NotificationAvailabilityItem(val enabled: Boolean) : SettingsItem
