package app.find

/**
 * This ties one heading, its links and its top-bar actions to a context string.
 */
data class SubMenuContexts(
  val context: String,
  val heading: Heading,
  val links: List<NavigationLink>,
  val topBarActions: List<TopBarAction>,
)
