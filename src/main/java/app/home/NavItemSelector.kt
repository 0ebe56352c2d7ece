package app.home

import app.navbar.NavigationItem

/**
 * Finds the destination that belongs to the clicked navigation item and navigates to it.
 */
class NavItemSelector(
    private val destinations: List<NavigationDestination>,
    private val onNavigationItemClick: (NavigationDestination, Boolean) -> Unit,
) : (NavigationItem) -> Unit {
  override fun invoke(navItem: NavigationItem) {
    // Only the first destination whose navigation item equals the clicked one is used; a click
    // with no match does nothing.
    val entry = destinations.firstOrNull { it.navigationItem == navItem }
    if (entry != null) {
      onNavigationItemClick(entry, true)
    }
  }
}
