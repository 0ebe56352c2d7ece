package app.ui.helpers2

import ads.compose.TopBarAction
import app.compose.ComponentHelpers
import kotlinx.collections.immutable.ImmutableList

/**
 * The top bar's actions with [actions] in place of its screen actions (profile, delete...); the
 * route's dynamic actions stay first, as [ComponentHelpers.filterTopBarActions] keeps them.
 */
fun List<TopBarAction>.updateActionItems(actions: List<TopBarAction>): ImmutableList<TopBarAction> =
    ComponentHelpers.filterTopBarActions(this, otherActions = actions)
