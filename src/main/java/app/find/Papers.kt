/*
 * A FlowEvent carrying one node page URL, with the same shape as Node.
 */
package app.find

data class Papers(
  val nodePageUrl: String,
) : FlowEvent
