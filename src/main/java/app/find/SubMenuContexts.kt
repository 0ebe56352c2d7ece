/*
 * Ties a context string to its heading, links and top bar actions.
 */
package app.find

import app.events.TopBarAction

data class SubMenuContexts(
  val context: String,
  val heading: Heading,
  val links: List<Link>,
  val topBarActions: List<TopBarAction>,
)
