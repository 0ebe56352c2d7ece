package app.ui.helpers2

import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import ads.compose.TopBarAction
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The kind an action stands for in the top bar: the profile action signed in or out is one. */
private fun TopBarAction.kind(): Any = if (this is SettingsProfileLoggedIn) SettingsProfileAction::class else this::class

/**
 * The top bar's actions with [updates] in: an action of the same kind as an update gives way to it,
 * the updates follow the actions kept, in their order.
 */
fun List<TopBarAction>.updateActionItems(updates: List<TopBarAction>): ImmutableList<TopBarAction> {
    val kinds = updates.map { it.kind() }.toSet()
    return (filterNot { it.kind() in kinds } + updates).toImmutableList()
}
