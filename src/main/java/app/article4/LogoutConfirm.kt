/*
 * Settings action for confirming logout, carrying only a label string.
 */
package app.article4

data class LogoutConfirm(val label: String) : SettingsAction
