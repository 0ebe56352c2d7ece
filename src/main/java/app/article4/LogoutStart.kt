/*
 * Settings action for starting logout, carrying only a label string.
 */
package app.article4

data class LogoutStart(val label: String) : SettingsAction
