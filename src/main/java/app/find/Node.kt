/*
 * A FlowEvent carrying one node page URL.
 */
package app.find

data class Node(
  val nodePageUrl: String,
) : FlowEvent
