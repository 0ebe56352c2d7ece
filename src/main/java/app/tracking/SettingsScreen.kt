package app.tracking

import feed.model.MenuItem2

/** The settings screens (the settings list and its font size page), as their screen views report them. */
object SettingsScreen : MenuItem2("Settings")
