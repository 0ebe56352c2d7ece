/*
 * Declares a top bar action's event descriptor and its optional filters.
 */
package ads.compose

import feed.model.TopBarActionFilters
import topbar.action.ActionEvent

interface TopBarAction {
    val descriptor: ActionEvent

    val filter: TopBarActionFilters?
}
