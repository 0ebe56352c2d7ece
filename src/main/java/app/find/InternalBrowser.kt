/*
 * A FlowEvent carrying a single base URL and nothing else.
 */
package app.find

data class InternalBrowser(
  val baseUrl: String,
) : FlowEvent
