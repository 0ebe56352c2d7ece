/*
 * An ActionEvent value with enabled and processing flags, a preset test tag, and first and last
 * names.
 */
package topbar.action

data class BarActionProfile(
    val enabled: Boolean = true,
    override val testTag: String = "testTag:features:common:topBarActionSettingsProfileLoggedIn",
    override val processing: Boolean = false,
    val firstName: String,
    val lastName: String,
) : ActionEvent
