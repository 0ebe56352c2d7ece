package app.settings.items

/** The logout row, shown below the settings groups while the user is signed in. */
object LogoutItem : SettingsItem
