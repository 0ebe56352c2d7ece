package app.topbar

import ads.compose.TopBarAction

/**
 * Takes part in a feed screen's top bar: told the screen's own submenu actions when it opens, and
 * filters the actions the top bar shows. The view-model graph binds none (its binding 88 is null).
 */
interface TopBarActionHandler {
    fun onTopBarActions(actions: List<TopBarAction>)

    fun filterActions(actions: List<TopBarAction>): List<TopBarAction>
}
