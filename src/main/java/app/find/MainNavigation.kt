/*
 * Holds three NavigationItem lists: leading, trailing and available items.
 */
package app.find

data class MainNavigation(
  val leadingItems: List<NavigationItem>,
  val trailingItems: List<NavigationItem>,
  val availableItems: List<NavigationItem>,
)
