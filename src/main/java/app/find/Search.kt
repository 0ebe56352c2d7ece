/*
 * A FlowEvent carrying one search base URL.
 */
package app.find

data class Search(
  val baseUrl: String,
) : FlowEvent
