package app.settings.items

/** A row of the settings list; a [Group] is one too, so groups may nest. */
interface ListItem

/** A setting row of a group (the theme, the personalized content); the logout option's type too. */
interface SettingsItem : ListItem

typealias ItemModel = ListItem

/** The settings groups the view model builds, each shown under its own title. */
enum class GroupType { AccountAndSubscription, AppSettings, ContentSettings, Notifications, DeveloperAndTesting, Privacy, MoreInformation }
