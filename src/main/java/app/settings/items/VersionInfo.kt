/*
 * Settings item that carries the app version, the OS version and the device description text.
 */
package app.settings.items

data class VersionInfo(
    val appVersion: String,
    val osVersion: String,
    val deviceInfo: String,
) : SettingsItem
