/*
 * A FlowEvent carrying one base URL for the subscription funnel.
 */
package app.find

data class SubscriptionFunnel(
  val baseUrl: String,
) : FlowEvent
