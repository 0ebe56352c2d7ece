package app.tracking

import app.article4.SettingsTab

/**
 * The settings screens (the settings list and its font size page), as their screen views report
 * them: the settings tab, one of the screens the CDP tracker sends.
 */
val SettingsScreen: SettingsTab = SettingsTab.SETTINGS
