/*
 * A FlowEvent carrying one destination string to send the flow to.
 */
package app.find

data class Redirect(
  val destination: String,
) : FlowEvent
