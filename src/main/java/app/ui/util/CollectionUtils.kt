package app.ui.util

import app.home.NavigationDestination
import feed.model.FrontPage

object CollectionUtils {
    /** The destination the app opens on: the first one leading to the front page, or null. */
    fun findInitialDestination(destinations: List<NavigationDestination>): NavigationDestination? =
        destinations.firstOrNull { it.navigation is FrontPage }
}
