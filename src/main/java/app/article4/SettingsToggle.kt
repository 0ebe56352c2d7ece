/*
 * UI action pairing a setting's label with an enabled flag.
 */
package app.article4

data class SettingsToggle(val label: String, val enabled: Boolean) : UiAction
