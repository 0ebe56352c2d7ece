/*
 * Aggregates the route list, sub-menu contexts, main navigation, and cover ads keyed by string.
 */
package app.find

data class Routes(
  val routes: List<Route>,
  val subMenuContexts: List<SubMenuContexts>,
  val mainNavigation: MainNavigation,
  val coverAds: Map<String, CoverAd>,
)
