/*
 * Settings action for starting login, carrying only a label string.
 */
package app.article4

data class LoginStart(val label: String) : SettingsAction
