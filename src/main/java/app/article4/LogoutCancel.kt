/*
 * Settings action for cancelling logout, carrying only a label string.
 */
package app.article4

data class LogoutCancel(val label: String) : SettingsAction
