/*
 * Settings action for starting registration, carrying only a label string.
 */
package app.article4

data class RegistrationStart(val label: String) : SettingsAction
