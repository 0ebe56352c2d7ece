/*
 * A FlowEvent carrying one subscription base URL.
 */
package app.find

data class Subscription(
  val baseUrl: String,
) : FlowEvent
