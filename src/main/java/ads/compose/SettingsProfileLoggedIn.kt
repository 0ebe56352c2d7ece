/*
 * Top-bar profile action for a signed-in user. Null names become empty strings in its
 * BarActionProfile descriptor, and it carries no filter.
 */
package ads.compose

import feed.model.TopBarActionFilters
import topbar.action.BarActionProfile

data class SettingsProfileLoggedIn(
    val firstName: String?,
    val lastName: String?
) : TopBarAction {
    override val descriptor = BarActionProfile(
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
    )
    override val filter: TopBarActionFilters? = null
}
